/*
 * Screen shown for the exit-red objective; its button starts InstitutionsOnboardingActivity.
 * Shortly after creation, six views slide in by the button's height and animate alpha to 1 over
 * 250 ms. The status bar flags are set without any light-status-bar check. The back button calls
 * onBackPressed, which this class does not override.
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

class ObjectiveExitRedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.objective_exit_red_activity)

        // Unlike the other onboarding screens, this never adds the light-status-bar flag.
        val flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = flag

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackPressed() }

        findViewById<ConstraintLayout>(ViewIds.layoutButton).setOnClickListener {
            val intent = Intent(this, InstitutionsOnboardingActivity::class.java)
            startActivity(intent)
        }

        // The 150 ms delay, posted on the button, lets layout finish first so the button height is
        // known. Read during onCreate, the height would be 0 and no element would be offset.
        findViewById<ConstraintLayout>(ViewIds.layoutButton).postDelayed({ animateEntry() }, 150)
    }

    /**
     * The text view is pushed up by the button height while the other five are pushed down by it,
     * so the text slides down into place and the rest slide up. Example: a 120 px button puts the
     * text at -120 and the others at +120, and all return to 0.
     */
    private fun animateEntry() {
        // Desloca os elementos pela altura do botão antes de animá-los de volta.
        findViewById<TextView>(ViewIds.text).translationY = -findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<TextView>(ViewIds.textTitle).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<View>(ViewIds.indicator).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<TextView>(ViewIds.textSubText).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<ImageView>(ViewIds.image).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()
        findViewById<ConstraintLayout>(ViewIds.layoutButton).translationY = findViewById<ConstraintLayout>(ViewIds.layoutButton).height.toFloat()

        // Um interpolador suave para todas as animações
        val smoothInterpolator = AccelerateDecelerateInterpolator()

        // Anima todos os elementos para sua posição final
        findViewById<TextView>(ViewIds.text)
            .animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(smoothInterpolator)
            .start()

        // All six animations start in the same frame with the same duration and interpolator, so
        // every element reaches its final position together.
        findViewById<TextView>(ViewIds.textTitle)
            .animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(smoothInterpolator)
            .start()

        findViewById<View>(ViewIds.indicator)
            .animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(smoothInterpolator)
            .start()

        findViewById<TextView>(ViewIds.textSubText)
            .animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(smoothInterpolator)
            .start()

        findViewById<ImageView>(ViewIds.image)
            .animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(smoothInterpolator)
            .start()

        findViewById<ConstraintLayout>(ViewIds.layoutButton)
            .animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(250)
            .setInterpolator(smoothInterpolator)
            .start()
    }
}
