package app.reactive.internal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Utility methods for tracking requested amounts.
 */
public final class BackpressureHelper {

    /**
     * Adds two long values and caps the result at Long.MAX_VALUE.
     * @param a the first value
     * @param b the second value
     * @return the sum capped at Long.MAX_VALUE
     */
    public static long addCap(long a, long b) {
        // For non-negative inputs, overflow wraps negative: Long.MAX_VALUE + 1 becomes
        // Long.MIN_VALUE, which is capped to Long.MAX_VALUE.
        long u = a + b;
        return u < 0 ? Long.MAX_VALUE : u;
    }

    /**
     * Atomically adds the positive value n to the requested value in the AtomicLong and
     * caps the result at Long.MAX_VALUE and returns the previous value.
     *
     * @param requested the atomic long keeping track of the requested amount
     * @param n     the value to add, must be positive (not verified)
     * @return the original value before the add
     */
    public static long addRequested(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            // Long.MAX_VALUE means unbounded; once reached, it is never increased and the call
            // returns at once.
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = addCap(r, n);
            // Retries if another thread changed the value between get and compareAndSet.
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Concurrent subtraction bound to 0, mostly used to decrement a request tracker by
     * the amount produced by the operator.
     *
     * @param requested
     *          atomic long containing the current requested amount
     * @param n
     *            emitted value
     * @return value after subtraction or zero
     */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            // An unbounded request is never decremented.
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            // Overproduction is passed to RxJavaPlugins.onError and clamped to zero; for example,
            // 3 requested and 5 produced gives -2, which is stored as 0.
            if (update < 0) {
                io.reactivex.plugins.RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }
}
