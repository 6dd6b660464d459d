/*
 * Helps the user give this app notification-listener access for importing notifications. The main
 * button opens the system listener settings, or shows a message dialog if that activity cannot be
 * started. Two links open a help page and a support section. onResume checks access again each
 * time the screen returns, for example after coming back from settings. It then sets the button
 * label and logs an analytics event.
 */
package com.ixreren.android.activities.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.ui.main.MainActivity2
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.zendesk.ZenDeskActivity
import com.ixreren.android.utils.AppUtils
import app.dialog.MessageDialog
import kotlinx.android.synthetic.main.settings_sms_activity.*

class SettingsSMSActivity: MainActivity2() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.settings_sms_activity)
        super.setupToolbar(true, getString(R.string.settings_sms), 0)

        buttonResolve.setOnClickListener {

            try{
                // If starting the system settings screen throws, the catch below shows a message
                // dialog instead of crashing.
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            } catch (e: java.lang.Exception){
                val messageDialog = MessageDialog()

                messageDialog.setHeader(resources.getString(R.string.import_notif_version_problem))
                messageDialog.setNegativeButton(null)
                messageDialog.show(supportFragmentManager, "problemMessageDialog")

            }
        }

        importNotifIsShowMore.setOnClickListener {
            try{
                AppUtils.openUrl(this,"https://help.finance-app.example/sms-notification-import/")
            } catch (e: Exception){
                e.printStackTrace()
            }
        }

        importNotifIsHelp.setOnClickListener {
            try{
                // The section ID is passed as a Long extra under "SectionIds" to the support
                // screen.
                startActivity(Intent(this, ZenDeskActivity::class.java).putExtra("SectionIds", 360008628254L))
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }



    override fun onResume() {
        super.onResume()
        // Access counts as granted only when this app's package is in the list of enabled
        // notification listeners.
        val hasNotificationAccess = NotificationManagerCompat.getEnabledListenerPackages(Ixreren.getInstance()).contains(Ixreren.getInstance().packageName)

        buttonResolve.text =
            if (hasNotificationAccess){
                getString(R.string.sms_activity_text_button_enable)
            } else {
                getString(R.string.sms_activity_text_button)
            }


        // One of two event names is logged on each resume, so returning to the screen repeatedly
        // logs repeatedly.
        FirebaseAnalytics.getInstance(this).logEvent(
            when (hasNotificationAccess) {
                true -> "steps_helper_step_import_enable"
                false -> "steps_helper_step_import_not_enable"
            },  Bundle().apply { putString("screen_name", "SettingsSMSActivity") })
    }

}
