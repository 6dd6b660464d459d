package app.reactive.internal;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility methods to emit values from a wip-loop and handle the terminal states.
 */
public final class HalfSerializer {

    /**
     * Emits the value if the wip counter was zero and increments it.
     * @param <T> the value type
     * @param subscriber the subscriber to emit the value to
     * @param value the value to emit
     * @param wip the work-in-progress counter
     * @param error the error container
     */
    public static <T> void onNext(org.reactivestreams.Subscriber<? super T> subscriber, T value, AtomicInteger wip, AtomicThrowable error) {
        // The plain get avoids a compareAndSet when a terminal signal is already in progress; in
        // that case the value is dropped.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(value);
            // A nonzero result means onError or onComplete ran during emission and left the
            // terminal signal to this thread.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    subscriber.onError(ex);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    /**
     * Records the error atomically and reports it through the subscriber if the wip
     * transitions from 0 to 1.
     * @param subscriber the subscriber to emit the error to
     * @param ex the Throwable to report
     * @param wip the work-in-progress counter
     * @param error the error container
     */
    public static void onError(org.reactivestreams.Subscriber<?> subscriber, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        if (error.addThrowable(ex)) {
            // Only the caller that moves wip from 0 signals; otherwise, a running onNext reports
            // the stored error after its emission.
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(error.terminate());
            }
        } else {
            // The container is already terminated, so this error goes to RxJavaPlugins.onError rather
            // than the subscriber.
            io.reactivex.plugins.RxJavaPlugins.onError(ex);
        }
    }

    /**
     * Report the completion of the source if the wip transitions from 0 to 1,
     * otherwise the terminal event is ignored.
     * @param subscriber the subscriber to emit the completion to
     * @param wip the work-in-progress counter
     * @param error the error container
     */
    public static void onComplete(org.reactivestreams.Subscriber<?> subscriber, AtomicInteger wip, AtomicThrowable error) {
        // If an onNext is running, it sees this increment and signals instead; any accumulated
        // error is reported in place of completion.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                subscriber.onError(ex);
            } else {
                subscriber.onComplete();
            }
        }
    }
}
