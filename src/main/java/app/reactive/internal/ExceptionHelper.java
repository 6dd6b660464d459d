package app.reactive.internal;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Utility methods to atomically terminate and suppress exceptions.
 */
public final class ExceptionHelper {
  /**
   * This sentinel is compared by identity; once it is stored, the reference accepts no further
   * throwables.
   */
  public static final Throwable TERMINATED = new TerminatedThrowable();

  /**
   * Atomically adds the throwable to the composite or ignores it
   * if this atomic throwable has terminated.
   * @param <T> the value type expected of the atomic reference
   * @param ref the concurrent reference
   * @param throwable the throwable instance, not null (not verified)
   * @return true if the throwable was added, false if the composite
   * has been terminated
   */
  public static<T> boolean addThrowable(AtomicReference<Throwable> ref, Throwable throwable) {
    for (;;) {
      Throwable current = ref.get();
      // Already terminated: the throwable is not stored, and the caller gets false.
      if (current == TERMINATED) {
        return false;
      }
      Throwable update;
      if (current == null) {
        update = throwable;
      } else {
        // A second throwable is wrapped together with the current one in a new CompositeException
        // instead of replacing it.
        update = new io.reactivex.exceptions.CompositeException(current, throwable);
      }
      // Loops again if another thread changed the reference since get().
      if (ref.compareAndSet(current, update)) {
        return true;
      }
    }
  }

  /**
   * Terminate the container and return the throwable accumulated so far.
   * @param <T> the value type expected of the atomic reference
   * @param ref the concurrent reference
   * @return the Throwable or null if there weren't any
   */
  public static<T> Throwable terminate(AtomicReference<Throwable> ref) {
    Throwable current = ref.get();
    // getAndSet returns whatever was stored at the moment of termination, so a concurrent add is
    // either included here or rejected.
    if (current != TERMINATED) {
      current = ref.getAndSet(TERMINATED);
    }
    return current;
  }

  /**
   * Throws the Throwable if it is an Error or RuntimeException, as is
   * or wrapped into a RuntimeException if it's a checked exception.
   */
  public static RuntimeException wrapOrThrow(Throwable error) {
    // Errors are thrown here; RuntimeExceptions are returned unchanged, and checked throwables are
    // wrapped for the caller to throw.
    if (error instanceof Error) {
      throw (Error)error;
    }
    if (error instanceof RuntimeException) {
      return (RuntimeException)error;
    }
    return new RuntimeException(error);
  }

  static final class TerminatedThrowable extends Throwable {

    TerminatedThrowable() {
      super("No further exceptions");
    }

    @Override
    public Throwable fillInStackTrace() {
      return this;
    }
  }
}
