/*
 * Starts ANR reporting once per process and uploads saved ANR reports. start sends pending reports
 * when the feature flag allows it, then hands off to AnrWatchdog for periodic checks. sendReports
 * loads report files, keeps the sendable ones, sorts them and uploads up to five as one JSON
 * array. Any failure goes to CrashHandler, and once CrashHandler has marked this class reported,
 * both methods return at once.
 */
package anr

import app.crash.AnrReport
import app.crash.CrashUtils
import app.crash2.CrashHandler
import com.facebook.e_2
import com.facebook.internal.h_2
import org.json.JSONArray
import org.json.JSONException
import sdk.FeatureFlags
import java.util.concurrent.atomic.AtomicBoolean

object AnrReporter {

    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        if (CrashHandler.isReported(javaClass)) {
            return
        }

        try {
            // getAndSet checks and sets the flag in one step, so a second start call returns here
            // even if the first one failed later on.
            if (started.getAndSet(true)) {
                return
            }
            if (FeatureFlags.isAnrReportingEnabled) {
                sendReports()
            }
            AnrWatchdog.scheduleChecks()
        } catch (error: Throwable) {
            CrashHandler.report(error, javaClass)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (CrashHandler.isReported(javaClass)) {
            return
        }

        try {
            if (h_2.T()) {
                return
            }

            val reportFiles = CrashUtils.listReportFiles()
            val reports = reportFiles.map { AnrReport.fromFile(it) }.filter { it.canSend() }.sortedWith(ReportComparator)
            val payload = JSONArray()

            // With eight sendable reports, only the first five in sorted order are put in the
            // payload.
            for (index in 0 until minOf(reports.size, 5)) {
                payload.put(reports[index])
            }

            CrashUtils.uploadReports("anr_reports", payload, e_2.b_2 { response ->
                try {
                    val success = response.b() == null && response.d()?.getBoolean("success") == true
                    if (success) {
                        reports.forEach { it.delete() }
                    }
                } catch (ignore: JSONException) {}
            })
        } catch (error: Throwable) {
            CrashHandler.report(error, javaClass)
        }
    }

    private object ReportComparator : Comparator<AnrReport> {
        override fun compare(first: AnrReport, second: AnrReport): Int = first.compareTo(second)
    }

}
