/*
 * Exposes static array helpers on one class. Each method passes its arguments unchanged to e_2 or
 * f_2 and returns that result. a, c and d go to e_2, and the rest go to f_2.
 */
package ne;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Static functions over arrays that delegate to their implementation classes.
 */
public final class b_2 extends f_2 {

	public static <T> List<T> a(T[] target) {
		return e_2.a(target);
	}

	/**
	 * All seven arguments pass through in the same order, with no checks added here.
	 */
	public static Object[] c(Object[] target, Object[] from, int to, int index, int start,
			int end, Object fields) {
		return e_2.c(target, from, to, index, start, end, fields);
	}

	public static <T> void d(T[] target) {
		e_2.d(target);
	}

	public static <T> boolean f(T[] target, T from) {
		// Because b_2 extends f_2, this call names f_2 explicitly.
		return f_2.f(target, from);
	}

	public static int g(int[] target) {
		return f_2.g(target);
	}

	public static <T> T j(T[] target) {
		return f_2.j(target);
	}

	public static char k(char[] target) {
		return f_2.k(target);
	}

	public static <T> T l(T[] target) {
		return f_2.l(target);
	}

	public static <T> List<T> n(T[] target, Comparator<? super T> from) {
		return f_2.n(target, from);
	}

	public static <T> HashSet<T> p(T[] target) {
		return f_2.p(target);
	}

	public static <T> List<T> q(T[] target) {
		return f_2.q(target);
	}

	public static <T> List<T> r(T[] target) {
		return f_2.r(target);
	}
}
