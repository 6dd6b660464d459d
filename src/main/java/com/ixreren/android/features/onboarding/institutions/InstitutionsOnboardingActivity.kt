/*
 * Shows the institutions intro screen, logs a Firebase Analytics event for it and blocks back
 * navigation. onCreate inflates the layout, records the event and picks window flags from
 * DisplayUtils.supportsLightStatusBar. It then wires the buttons and starts animateCards at once.
 * The continue button opens InstitutionsOnboardingListActivity with a bottom slide-in. Because
 * onBackPressed is left empty, neither system back nor the on-screen back button leaves this
 * screen.
 */
package com.ixreren.android.features.onboarding.institutions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.utils.DisplayUtils

class InstitutionsOnboardingActivity : BaseActivity() {

    // region Private Methods

    private fun animateCards() {
        // The hand fades in at once. The three cards follow at 100 ms steps from 200 ms, each
        // fading in and turning to a wider angle (12, 27 and 42 degrees) so they fan out. No
        // duration is set, so the animator's default applies.
        findViewById<ImageView>(ViewIds.imageHand).animate()
            .alpha(1f)
            .start()

        findViewById<ImageView>(ViewIds.imageCard1).animate()
            .alpha(1f)
            .rotation(12f)
            .setStartDelay(200)
            .start()

        findViewById<ImageView>(ViewIds.imageCard2).animate()
            .alpha(1f)
            .rotation(27f)
            .setStartDelay(300)
            .start()

        findViewById<ImageView>(ViewIds.imageCard3).animate()
            .alpha(1f)
            .rotation(42f)
            .setStartDelay(400)
            .start()
    }

    // endregion

    // region Lifecycle Methods

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.intro_institutions_onboarding_activity)

        // The event is logged on every onCreate, so recreating the activity, for example on
        // rotation, logs it again. The same string serves as both the event name and the ITEM_ID.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onboarding_step_objective")
        firebaseAnalytics.logEvent("onboarding_step_objective", bundle)

        // The light-status-bar flag, which requests dark status bar icons, is added only where
        // DisplayUtils reports support.
        if (DisplayUtils.supportsLightStatusBar()) {
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
        } else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        // Because onBackPressed below is empty, this click has no effect.
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<ConstraintLayout>(ViewIds.layoutButton).setOnClickListener {
            startActivity(
                Intent(this, InstitutionsOnboardingListActivity::class.java)
            )
            // This call comes right after startActivity so the new screen slides up from the
            // bottom while this one stays still.
            overridePendingTransition(
                R.anim.transition_slide_in_bottom,
                R.anim.transition_no_effect
            )
        }

        // The cards animate without waiting for layout, because alpha and rotation need no
        // measured sizes.
        animateCards()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }

    // endregion

}
