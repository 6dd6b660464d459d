/*
 * Shows a financial profile screen whose only way forward is a button that starts
 * CreateIncomeOnboardingActivity. Once laid out, the image pops in with a scale animation.
 * onBackPressed is overridden to do nothing, so neither system back nor the on-screen back button
 * leaves this screen.
 */
package com.ixreren.android.features.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.features.onboarding.transactions.CreateIncomeOnboardingActivity
import com.ixreren.android.utils.DisplayUtils

class FinancialProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.financial_profile_activity)

        if (DisplayUtils.supportsLightStatusBar()) {
            val flagLight = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.decorView.systemUiVisibility = flagLight
        } else {
            val flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.decorView.systemUiVisibility = flag
        }

        // This calls the empty onBackPressed below, so tapping it has no effect.
        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackPressed() }

        findViewById<ConstraintLayout>(ViewIds.layoutButton).setOnClickListener {
            // This activity is not finished, so it remains beneath the income screen.
            val intent = Intent(this, CreateIncomeOnboardingActivity::class.java)
            startActivity(intent)
        }

        // post delays the animation until the view has been attached and laid out, instead of
        // running it inside onCreate.
        findViewById<ImageView>(ViewIds.image1).post { animateImageIn() }
    }

    /**
     * Scale is set to 0 first so the image starts invisible. It then grows to full size over 500
     * ms. OvershootInterpolator briefly passes scale 1 before settling, which gives a bounce.
     */
    private fun animateImageIn() {
        // Animação de entrada - Imagem
        findViewById<ImageView>(ViewIds.image1)
            .scaleX = 0f
        findViewById<ImageView>(ViewIds.image1)
            .scaleY = 0f
        findViewById<ImageView>(ViewIds.image1)
            .animate()
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(OvershootInterpolator())
            .setDuration(500)
            .start()
    }

    // Prevent going back

    override fun onBackPressed() {
    }
}
