/*
 * Lets the user pick one of three onboarding objectives and opens the matching next screen with a
 * fade transition. The choice is stored as a string under "onboarding_profile" in the private
 * "OnboardingPreferences" file before navigating. onCreate sets the system UI flags, inflates the
 * layout and wires the three option layouts to saveProfileAndNavigate with "1", "2" or "0". It
 * also logs an onboarding_start analytics event. Both the on-screen back button and system back
 * open the intro screen and close this one.
 */
package com.ixreren.android.features.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.features.login.IntroActivity as IntroOnboardingActivity
import com.ixreren.android.utils.DisplayUtils

class ChooseObjectiveActivity : BaseActivity() {

    /**
     * apply() writes the preference asynchronously. The write comes before the branch, so every
     * option keeps its value, including unknown ones.
     */
    private fun saveProfileAndNavigate(profile: String) {
        val sharedPref = getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE)
        sharedPref.edit().putString("onboarding_profile", profile).apply()

        // "1" opens the save screen and "2" the register screen. Any other value, such as the "0"
        // sent by the exit-red option, falls to ObjectiveExitRedActivity. This activity is not
        // finished, so it stays on the back stack under the next screen.
        when (profile) {
            "1" -> {
                val intent = Intent(this, ObjectiveSaveActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
            }
            "2" -> {
                val intent = Intent(this, ObjectiveRegisterActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
            }
            else -> {
                val intent = Intent(this, ObjectiveExitRedActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
            }
        }
    }

    /**
     * Does not call super. Instead of popping the back stack, it starts the intro activity and
     * then finishes this one.
     */
    override fun onBackPressed() {
        val intent = Intent(this, IntroOnboardingActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status bar color
        if (DisplayUtils.supportsLightStatusBar()) {
            // The light-status-bar flag, which asks for dark status bar icons, is added only when
            // DisplayUtils reports support. Both branches lay the content out behind the status
            // bar.
            val flagLight = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flagLight
        } else {
            val flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = flag
        }

        setContentView(R.layout.choose_objective_activity)
        // Routes the on-screen back button through onBackPressed, so both back paths behave the
        // same.
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackPressed() }

        findViewById<ConstraintLayout>(ViewIds.layoutSave).setOnClickListener {
            saveProfileAndNavigate("1")
        }
        findViewById<ConstraintLayout>(ViewIds.layoutRegister).setOnClickListener {
            saveProfileAndNavigate("2")
        }
        findViewById<ConstraintLayout>(ViewIds.layoutExitRed).setOnClickListener {
            saveProfileAndNavigate("0")
        }

        // Analytics: Início Onboarding
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Runs on every onCreate, so the event is logged again whenever the activity is recreated.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onboarding_start")
        firebaseAnalytics.logEvent("onboarding_start", bundle)
    }

    companion object
}
