/*
 * Static helpers for null-tolerant equality, positive-argument checks and sign-only comparison of
 * ints and longs. The nested predicate exposes the equality test as an RxJava BiPredicate.
 */
package util;

import java.util.Objects;

import io.reactivex.functions.BiPredicate;

public final class ObjectUtils {

    public static boolean equal(Object first, Object second) {
        // Two nulls are equal. A null first argument with a non-null second gives false, and
        // otherwise first.equals decides.
        return first == second || first != null && first.equals(second);
    }

    public static <T> T requireNonNull(T object, String message) {
        Objects.requireNonNull(object, message);
        return object;
    }

    static final class EqualityPredicate implements BiPredicate<Object, Object> {
        @Override
        public boolean test(Object first, Object second) {
            return ObjectUtils.equal(first, second);
        }
    }

    /**
     * Zero counts as invalid. For example, value 0 named "count" throws with "count > 0 required
     * but it was 0".
     */
    public static int requirePositiveInt(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        } else {
            return value;
        }
    }

    public static long requirePositiveLong(long value, String name) {
        if (value <= 0L) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        } else {
            return value;
        }
    }

    /**
     * Compares rather than subtracts, so it cannot overflow. For example, Integer.MIN_VALUE
     * against 1 gives -1, and the result is always -1, 0 or 1.
     */
    public static int compareInts(int first, int second) {
        return first < second ? -1 : (first > second ? 1 : 0);
    }

    public static int compareLongs(long first, long second) {
        return first < second ? -1 : (first > second ? 1 : 0);
    }

    static {
        new EqualityPredicate();
    }
}
