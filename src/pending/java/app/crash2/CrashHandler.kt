/*
 * Records the objects passed along with reported throwables in a weak set. When the crash shield
 * feature flag is on, it also logs the throwable and submits a report. report does nothing until
 * enable has been called. It then calls rethrowOnMainThread, which posts a wrapped
 * RuntimeException to the main looper only if shouldRethrow returns true.
 */
package app.crash2

import android.os.Handler
import android.os.Looper
import app.config.FeatureFlags
import app.crash.CrashLogger
import app.crash.CrashShieldReporter
import java.util.Collections
import java.util.WeakHashMap

object CrashHandler {

    // Held weakly so reported objects can still be garbage collected.
    private val reportedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /**
     * Starts as false, so report calls made before enable are dropped without recording the
     * object.
     */
    private var enabled = false

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(e: Throwable?, o: Any) {
        if (!enabled) {
            return
        }

        // The object is recorded before the flag check, so isReported becomes true even when
        // nothing is logged.
        reportedObjects.add(o)

        if (FeatureFlags.isCrashShieldEnabled()) {
            CrashLogger.log(e)
            CrashShieldReporter.Factory
                .report(e, CrashShieldReporter.Type.CrashShield)
                .submit()
        }


        rethrowOnMainThread(e)
    }

    @JvmStatic
    fun isReported(o: Any): Boolean {
        // The membership test uses equals and hashCode, so an object equal to a reported one also
        // counts as reported.
        return reportedObjects.contains(o)
    }

    // Crashes on the main thread so the error surfaces, when rethrowing is on.
    @JvmStatic
    fun rethrowOnMainThread(e: Throwable?) {
        if (shouldRethrow())
            // Posting to the handler makes the throw happen later on the main thread, outside the
            // caller's stack.
            Handler(Looper.getMainLooper()).post { throw RuntimeException(e) }
    }

    /**
     * Always returns false, so rethrowOnMainThread currently posts nothing.
     */
    @JvmStatic
    fun shouldRethrow() = false
}
