/*
 * Turns on crash, error and ANR reporting, but only while the global feature flag is set.
 * registerListeners asks FeatureManager about three features, and each feature has its own
 * callback object that starts its component when the answer is enabled. The crash shield and
 * thread checks are looked at only inside the CrashReport callback, so they can start only when
 * crash reporting itself is enabled.
 */
package app.crash

import anr.AnrReporter
import app.crash.errorreport.ErrorReportSender
import app.crash.reporter.CrashHandler
import app.crash.shield.CrashShieldHandler
import app.crash.threadcheck.ThreadCheckHandler
import app.sdk.FeatureFlags
import com.facebook.internal.FeatureManager

object CrashReportSetup {
    @JvmStatic
    fun registerListeners() {
        // When the global flag is off, no feature is queried and none of the callbacks ever run.
        if (!FeatureFlags.isEnabled()) {
            return
        }

        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CrashShieldToggle)
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ErrorReportToggle)
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, AnrReportToggle)
    }

    private object CrashShieldToggle : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            // CrashHandler starts first; the two optional add-ons are then read with isEnabled at
            // that moment instead of through callbacks of their own.
            if (enabled) {
                CrashHandler.enable()
                if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                    CrashShieldSupport.enable()
                    CrashShieldHandler.enable()
                }
                if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                    ThreadCheckHandler.enable()
                }
            }
        }
    }

    private object ErrorReportToggle : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            if (enabled) {
                // Pending error reports are sent once each time this callback reports the feature
                // as enabled.
                ErrorReportSender.sendReports()
            }
        }
    }

    private object AnrReportToggle : FeatureManager.Callback {
        override fun onCompleted(enabled: Boolean) {
            if (enabled) {
                // ANR monitoring starts only when its feature is enabled.
                AnrReporter.start()
            }
        }
    }
}
