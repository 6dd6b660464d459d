package ne;

import java.util.HashSet;
import java.util.Set;

/**
 * Static functions building sets that delegate to their implementation class.
 */
public final class d0_2 extends g0_2 {

	/**
	 * Each method passes its varargs array unchanged to f0_2.
	 */
	public static <T> HashSet<T> c(T... target) {
		return f0_2.c(target);
	}

	public static <T> Set<T> d(T... target) {
		return f0_2.d(target);
	}

	public static <T> Set<T> f(T... target) {
		return f0_2.f(target);
	}
}
