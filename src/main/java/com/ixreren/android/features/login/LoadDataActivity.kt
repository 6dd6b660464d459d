/*
 * Shows a fading-in loading screen while the accounts presenter loads notification preferences,
 * then routes the user once accounts are reported loaded. Inactive users go to the block screen.
 * Users created within the last six hours go through remote config to a possible free-trial
 * screen. Everyone else goes to the main screen with a cleared back stack. The presenter is
 * created lazily on the first startSync call and detached in onDestroy.
 */
package com.ixreren.android.features.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import app.accounts.AccountsPresenter
import app.accounts.AccountsView
import com.ixreren.android.R.id as ViewIds
import app.ui.DateUtils
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.sellavex.BlockSellavexActivity
import com.ixreren.android.utils.AppUtils
import config.RemoteConfigHelper
import org.joda.time.DateTime

class LoadDataActivity : AppCompatActivity(), AccountsView {

    private val institutionPrefs by lazy { getSharedPreferences("institution_prefs", Context.MODE_PRIVATE) }
    private val syncManager by lazy { AccountsPresenter(this) }

    private val mainIntent by lazy {
        Intent(this, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.load_data_activity)

        // Start almost transparent
        findViewById<ConstraintLayout>(ViewIds.layoutRoot).alpha = 0.1f

        // Fade the content in once the view is laid out
        findViewById<ConstraintLayout>(ViewIds.layoutRoot).post {
            // Posting runs this after the layout pass, so the fade starts from the 0.1 alpha set
            // above.
            findViewById<ConstraintLayout>(ViewIds.layoutRoot).animate()
                    .alpha(1f)
                    .setDuration(450)
                    .start()
        }

        startSync()
    }

    override fun onDestroy() {
        super.onDestroy()
        syncManager.detach()
    }

    override fun showAccountsLoaded() {
        val today = DateTime.now()
        // Both lookups expect a current user to exist.
        val createdAtDate = DateUtils.toDateTime(Ixreren.getCurrentUser()!!.createdAt)
        val isBlocked = Ixreren.getCurrentUser()!!.isInactive

        // For example, a user created at 10:00 and seen at 14:00 gives a cutoff of 08:00, which is
        // before creation, so the trial path runs. At 17:00 the cutoff is 11:00, which is not
        // before creation, so the main screen opens.
        if (isBlocked) {
            // Navigate to block sellavex activity
            startActivity(Intent(this, BlockSellavexActivity::class.java))
        } else if (today.minusHours(6).isBefore(createdAtDate)) {
            // Users created in the last six hours may see the free trial screen
            RemoteConfigHelper().let { helper ->
                helper.fetchConfig { handleConfigLoaded(helper) }
            }
        } else {
            // Navigate to main activity
            startActivity(mainIntent)
            finish()
        }
    }

    override fun showCount(count: Int) {
        // Each new count overwrites the stored "Collection-TS" value.
        institutionPrefs.edit { putInt("Collection-TS", count) }
    }

    override fun showNotifications() { /* No op */ }

    override fun showLoading() { /* No op */ }

    override fun hideLoading() { /* No op */ }

    override fun showError(throwable: Throwable) { /* No op */ }

    override fun showEmailError() { /* No op */ }

    private fun startSync() {
        syncManager.loadNotificationPreferences()
    }

    private fun handleConfigLoaded(remoteConfigHelper: RemoteConfigHelper) {
        // The trial screen opens only when "free_trial_after_sign_in" is true and
        // "free_trial_screen" is not "none". Every other case starts the main screen, and this
        // activity finishes either way.
        when (remoteConfigHelper.remoteConfig.getBoolean("free_trial_after_sign_in")) {
            true -> when (remoteConfigHelper.remoteConfig.getString("free_trial_screen")) {
                "none" -> startActivity(mainIntent)
                else -> AppUtils.startFreeTrialScreen(this)
            }

            else -> startActivity(mainIntent)
        }

        finish()
    }
}
