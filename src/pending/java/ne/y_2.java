/*
 * Forwards static map helpers: a goes to a0_2, and the rest go to b0_2. Each method passes its
 * arguments unchanged and returns the result. e and f take raw me.m_2 varargs and return raw
 * types.
 */
package ne;

import java.util.HashMap;
import java.util.Map;

/**
 * Static functions over maps that delegate to their implementation classes.
 */
public final class y_2 extends c0_2 {

	public static int a(int target) {
		return a0_2.a(target);
	}

	public static HashMap e(me.m_2... target) {
		return b0_2.e(target);
	}

	public static Map f(me.m_2... target) {
		return b0_2.f(target);
	}

	public static <K, V> Map<K, V> j(Iterable<? extends me.m_2<? extends K, ? extends V>> target) {
		return b0_2.j(target);
	}

	public static <K, V> Map<K, V> l(Map<? extends K, ? extends V> target) {
		return b0_2.l(target);
	}

	public static <K, V> Map<K, V> n(Map<? extends K, ? extends V> target) {
		return b0_2.n(target);
	}
}
