/*
 * Gathers static collection and list helpers behind one class. Each method passes its arguments in
 * order to s_2, j_2, k_2, l_2, o_2 or p_2 and returns the result without adding logic of its own.
 * Because i_2 extends s_2, calls to s_2 name the superclass explicitly.
 */
package ne;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Static functions over collections and lists that delegate to their implementation classes.
 */
public final class i_2 extends s_2 {

	/**
	 * All nine arguments, including the trailing option and whatever, go to s_2.A in the same
	 * order.
	 */
	public static String A(Iterable target, CharSequence from, CharSequence to,
			CharSequence index, int start, CharSequence end, xe.l_2 fields, int option,
			Object whatever) {
		return s_2.A(target, from, to, index, start, end, fields, option, whatever);
	}

	public static <T> T B(List<? extends T> target) {
		return s_2.B(target);
	}

	public static <T> List<T> C(Iterable<? extends T> target, Iterable<? extends T> from) {
		return s_2.C(target, from);
	}

	public static <T> List<T> D(Collection<? extends T> target, Iterable<? extends T> from) {
		return s_2.D(target, from);
	}

	public static <T> List<T> E(Collection<? extends T> target, T from) {
		return s_2.E(target, from);
	}

	public static <T> T F(Collection<? extends T> target, bf.c_2 random) {
		return s_2.F(target, random);
	}

	public static <T> T G(Iterable<? extends T> target) {
		return s_2.G(target);
	}

	public static <T> List<T> I(Iterable<? extends T> target, Comparator<? super T> from) {
		return s_2.I(target, from);
	}

	public static <T> List<T> K(Iterable<? extends T> target) {
		return s_2.K(target);
	}

	public static <T> List<T> M(Collection<? extends T> target) {
		return s_2.M(target);
	}

	public static <T> Set<T> N(Iterable<? extends T> target) {
		return s_2.N(target);
	}

	public static <T> Set<T> O(Iterable<? extends T> target) {
		return s_2.O(target);
	}

	public static <T, R> List<me.m_2<T, R>> P(Iterable<? extends T> target,
			Iterable<? extends R> from) {
		return s_2.P(target, from);
	}

	/**
	 * This is the only method that forwards to j_2.
	 */
	public static <T> List<T> b(T target) {
		return j_2.b(target);
	}

	/**
	 * c through j form the group that forwards to k_2.
	 */
	public static <T> ArrayList<T> c(T... target) {
		return k_2.c(target);
	}

	public static <T> List<T> e() {
		return k_2.e();
	}

	public static <T> int f(List<? extends T> target) {
		return k_2.f(target);
	}

	public static <T> List<T> g(T... target) {
		return k_2.g(target);
	}

	public static <T> List<T> h(T... target) {
		return k_2.h(target);
	}

	public static <T> List<T> i(List<? extends T> target) {
		return k_2.i(target);
	}

	/**
	 * Takes no arguments and returns nothing; its only effect is whatever k_2.j does.
	 */
	public static void j() {
		k_2.j();
	}

	/**
	 * This is the only method that forwards to l_2; limit is passed unchanged.
	 */
	public static <T> int k(Iterable<? extends T> target, int limit) {
		return l_2.k(target, limit);
	}

	/**
	 * l requires elements that are comparable to their own type, while m below takes a Comparator
	 * instead. Both forward to o_2.
	 */
	public static <T extends Comparable<? super T>> void l(List<T> target) {
		o_2.l(target);
	}

	public static <T> void m(List<T> target, Comparator<? super T> from) {
		o_2.m(target, from);
	}

	/**
	 * n, o and p all forward to p_2 and differ only in the type of their source: ff.c_2, Iterable
	 * or array.
	 */
	public static <T> boolean n(Collection<? super T> target, ff.c_2<? extends T> from) {
		return p_2.n(target, from);
	}

	public static <T> boolean o(Collection<? super T> target, Iterable<? extends T> from) {
		return p_2.o(target, from);
	}

	public static <T> boolean p(Collection<? super T> target, T[] from) {
		return p_2.p(target, from);
	}

	/**
	 * From here to the end, calls go back to s_2.
	 */
	public static <T> ff.c_2<T> q(Iterable<? extends T> target) {
		return s_2.q(target);
	}

	public static <T> boolean r(Iterable<? extends T> target, T from) {
		return s_2.r(target, from);
	}

	public static <T> T s(Iterable<? extends T> target, int from) {
		return s_2.s(target, from);
	}

	public static <T> T u(List<? extends T> target) {
		return s_2.u(target);
	}

	public static <T> T v(List<? extends T> target, int from) {
		return s_2.v(target, from);
	}

	public static <T> int x(List<? extends T> target, T from) {
		return s_2.x(target, from);
	}
}
