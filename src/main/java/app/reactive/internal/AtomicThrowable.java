package app.reactive.internal;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An atomic {@link Throwable} container that allows atomically adding throwables
 * and terminating it by returning the accumulated throwable (and further adds will be ignored).
 */
public final class AtomicThrowable extends AtomicReference<Throwable> {

    /**
     * Atomically adds the throwable to the composite or ignores it
     * if this atomic throwable has terminated.
     * @param t the throwable instance, not null (not verified)
     * @return true if the throwable was added, false if the composite
     * has been terminated
     */
    public boolean addThrowable(Throwable t) {
        // Concurrent adds are combined rather than lost; after terminate(), every add returns
        // false.
        return ExceptionHelper.addThrowable(this, t);
    }

    /**
     * Terminate the container and return the throwable accumulated so far.
     * @return the Throwable or null if there weren't any
     */
    public Throwable terminate() {
        // A repeated call returns the TERMINATED marker, not null.
        return ExceptionHelper.terminate(this);
    }

}
