/*
 * Shows the objective-save onboarding screen, which follows the same flow as
 * ObjectiveRegisterActivity but inflates objective_save_activity. onCreate sets window flags that
 * draw content behind the status bar and wires the back button and the continue button. The
 * continue button opens InstitutionsOnboardingActivity. A delayed post then runs animateEntrance,
 * which offsets the views by the button's measured height and slides and fades them into place.
 */
package com.ixreren.android.features.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.features.onboarding.institutions.InstitutionsOnboardingActivity

class ObjectiveSaveActivity : BaseActivity() {

    // region Private Methods

    private fun animateEntrance() {
        // Only the top text is pushed upward, and the other five views are pushed downward by the
        // button height. For an 80 px button, text starts at -80, the rest start at +80, and each
        // animates to 0. If the height is still 0, no view moves and the views only fade.
        findViewById<TextView>(ViewIds.text).translationY = -findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<TextView>(ViewIds.textTitle).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<View>(ViewIds.indicator).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<TextView>(ViewIds.textSubText).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<ImageView>(ViewIds.image).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<ConstraintLayout>(ViewIds.layoutButton).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()

        // The six animations share this interpolator and have the same 250 ms duration with no
        // delay, so they finish together.
        val interpolator = AccelerateDecelerateInterpolator()
        findViewById<TextView>(ViewIds.text)
            .animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(interpolator).start()
        findViewById<TextView>(ViewIds.textTitle)
            .animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(interpolator).start()
        findViewById<View>(ViewIds.indicator)
            .animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(interpolator).start()
        findViewById<TextView>(ViewIds.textSubText)
            .animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(interpolator).start()
        findViewById<ImageView>(ViewIds.image)
            .animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(interpolator).start()
        findViewById<ConstraintLayout>(ViewIds.layoutButton)
            .animate().alpha(1f).translationY(0f).setDuration(250).setInterpolator(interpolator).start()
    }

    // endregion

    // region Lifecycle Methods

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


         setContentView(R.layout.objective_save_activity)

        // The window draws behind the status bar while keeping the layout insets stable.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // Back is handled by whatever onBackPressed does for this activity chain.
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        // This activity stays on the stack under the institutions intro, so going back from there
        // returns to this screen.
        findViewById<ConstraintLayout>(ViewIds.layoutButton).setOnClickListener {
            startActivity(
                Intent(this, InstitutionsOnboardingActivity::class.java)
            )
        }

        // Waits for the layout pass so the button height is known before animating
        findViewById<ConstraintLayout>(ViewIds.layoutButton).postDelayed({ animateEntrance() }, 150)
    }

    // endregion

}
