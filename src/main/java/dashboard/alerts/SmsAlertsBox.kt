/*
 * Shows a dashboard card that, on tap, stores false under sms_alert_dasboard in review_prefs,
 * notifies the optional callback and then opens SettingsSMSActivity.
 */
package dashboard.alerts

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R
import com.ixreren.android.activities.settings.SettingsSMSActivity

class SmsAlertsBox(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    callback: SmsAlertCallback?
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.dashboard_sms_alerts_box, this)

        setOnClickListener(SmsAlertsBoxClickListener(context, callback))
    }

    private class SmsAlertsBoxClickListener(
        private val context: Context,
        private val callback: SmsAlertCallback?
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val sharedPref = context.getSharedPreferences("review_prefs", Context.MODE_PRIVATE)
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so the callback and the next screen already read false.
            sharedPref.edit().putBoolean("sms_alert_dasboard", false).apply()
            // A null callback is skipped, and the settings screen still opens.
            callback?.onSmsAlertAction()
            context.startActivity(Intent(context, SettingsSMSActivity::class.java))
        }
    }
}
