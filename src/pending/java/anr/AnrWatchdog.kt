/*
 * Polls the system every 500 ms for processes of this app that Android marks as not responding and
 * sends an AnrReport describing the main thread. scheduleChecks starts a single-thread scheduler
 * running checkTask, which fetches the ActivityManager from FeatureFlags.context and calls
 * checkProcessErrors. lastReportedMessage holds the last main-thread description that was sent, so
 * the same stuck state is not reported twice in a row.
 */
package anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import app.crash.AnrReport
import app.crash.CrashUtils
import app.crash2.CrashHandler
import sdk.FeatureFlags
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AnrWatchdog {

    private val uid = Process.myUid()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()

    private var lastReportedMessage: String = ""

    @JvmStatic
    fun checkProcessErrors(activityManager: ActivityManager?) {
        if (CrashHandler.isReported(javaClass)) {
            return
        }

        try {
            // processesInErrorState returns null when no process is in an error state, which ends
            // the check.
            val processes = activityManager?.processesInErrorState ?: return

            for (process in processes) {
                // Only not-responding entries owned by this app's uid are handled; crashed
                // processes and other apps are skipped.
                if (process.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING || process.uid != uid) {
                    continue
                }

                val thread = Looper.getMainLooper().thread

                val message = CrashUtils.describeThread(thread)

                // A report goes out only when the main thread is blocked and its description
                // differs from the last one sent.
                if (message != lastReportedMessage && CrashUtils.isBlocked(thread)) {
                    lastReportedMessage = message
                    AnrReport.create(process.shortMsg, message).send()
                }
            }
        } catch (error: Throwable) {
            CrashHandler.report(error, javaClass)
        }
    }

    @JvmStatic
    fun scheduleChecks() {
        if (CrashHandler.isReported(javaClass)) {
            return
        }

        try {
            // The first run is immediate, then one follows every 500 ms on the single scheduler
            // thread.
            scheduler.scheduleAtFixedRate(checkTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (error: Throwable) {
            CrashHandler.report(error, javaClass)
        }
    }

    private val checkTask = object : Runnable {
        override fun run() {
            if (CrashHandler.isReported(this)) {
                return
            }

            // Catching everything matters because a ScheduledExecutorService stops running a
            // fixed-rate task once it throws; ordinary exceptions are dropped and only Errors
            // reach CrashHandler.
            try {
                val context = FeatureFlags.context
                val ams = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                checkProcessErrors(ams)
            } catch (error: Exception) {
                // Ignored.
            } catch (error: Throwable) {
                CrashHandler.report(error, this)
            }
        }
    }

}
