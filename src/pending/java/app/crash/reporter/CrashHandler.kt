/*
 * Installs a process-wide uncaught exception handler that logs and sends a report for each crash
 * that CrashUtils.shouldReport accepts, then passes the crash on to the handler that was installed
 * before. When reporting is enabled, enable also uploads up to five pending saved reports, sorted
 * by ReportComparator. Reports are marked uploaded only when the response shows success. enable is
 * synchronized, and it installs only one instance.
 */
package app.crash.reporter

import android.util.Log
import app.config.FeatureFlags
import app.crash.CrashLogger
import app.crash.CrashReport
import app.crash.CrashUtils
import com.facebook.e_2
import com.facebook.f_2
import com.facebook.internal.h_2
import java.lang.Thread.UncaughtExceptionHandler
import org.json.JSONArray
import org.json.JSONException

internal class CrashHandler private constructor(
        private val defaultHandler: UncaughtExceptionHandler?) : UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        if (CrashUtils.shouldReport(throwable)) {
            CrashLogger.log(throwable)
            val report = CrashReport.Factory.create(throwable, CrashReport.ReportType.CrashReport)
            report.send()
        }
        // Passes the crash to the previous handler so its handling still happens; nothing is
        // passed on when there was no previous handler.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {

        private val TAG: String = CrashHandler::class.java.canonicalName
        private var instance: CrashHandler? = null

        @Synchronized
        fun enable() {
            // The upload runs on every enable call, even when the handler is already installed.
            if (FeatureFlags.isReportingEnabled()) {
                uploadCrashReports()
            }
            if (instance != null) {
                Log.w(TAG, "Already enabled!")
                return
            }
            val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            instance = CrashHandler(defaultHandler = defaultHandler)
            Thread.setDefaultUncaughtExceptionHandler(instance)
        }

        private fun uploadCrashReports() {
            if (h_2.T()) {
                return
            }
            val filesToSend = CrashUtils.listReportFiles()
                    .map { CrashReport.Factory.fromFile(it) }
                    .filter {
                        it.isPending()
                    }
                    .sortedWith(ReportComparator)
            val validReports = JSONArray()
            // For example, 8 pending reports send the first 5 in sorted order, and 3 send all 3.
            val amountToSend = Math.min(filesToSend.size, 5)
            for (i in 0 until amountToSend) {
                validReports.put(filesToSend[i])
            }
            CrashUtils.sendCrashReports("crash_reports", validReports,
                    UploadCallback(filesToSend.take(amountToSend)))
        }

        private object ReportComparator : Comparator<CrashReport> {

            override fun compare(reportA: CrashReport, reportB: CrashReport): Int {
                return reportA.compareWith(reportB)
            }

        }

        private class UploadCallback(
                private val reports: List<CrashReport>) : e_2.b_2 {
            override fun a(response: f_2) {
                try {
                    if (response.b() == null) {
                        val json = response.d()
                        // On failure, or on a JSONException, which is swallowed, the reports stay
                        // pending and are retried on a later enable.
                        if (json != null && json.getBoolean("success")) {
                            reports.forEach { report -> report.markUploaded() }
                        }
                    }
                } catch (ignored: JSONException) {
                }

            }
        }
    }

}
