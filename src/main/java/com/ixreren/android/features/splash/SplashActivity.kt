/*
 * Shows a splash logo that spins once, then routes the user one second after each onStart. With no
 * active session it opens OnboardingHelper. With a session but no user account it clears the
 * session and ends the process. An inactive user goes to BlockSellavexActivity, and everyone else
 * goes to MainActivity.
 */
package com.ixreren.android.features.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import app.binding.SplashBinding as SplashActivityBinding
import androidx.appcompat.app.AppCompatActivity
import com.ixreren.android.Ixreren
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.features.onboarding_helper.OnboardingHelper
import com.ixreren.android.features.sellavex.BlockSellavexActivity
import com.ixreren.android.utils.AppUtils

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: SplashActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SplashActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Lays the content out behind the status bar so that setupStatusBar can style it over the
        // full screen.
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        AppUtils.setupStatusBar(this@SplashActivity)

        // Pivots at 0.5 of the view's own width and height, so the logo turns about its centre.
        // With no repeat count set, it makes one full turn.
        val rotateAnimate = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimate.duration = 900
        rotateAnimate.interpolator = LinearInterpolator()
        binding.logo.startAnimation(rotateAnimate)
    }

    override fun onStart() {
        super.onStart()

        // Posted on the logo view and re-posted on every onStart. The 1000 ms delay lets the 900
        // ms spin finish before routing.
        binding.logo?.postDelayed({
            if (!Ixreren.isSessionActive()) {
                startActivity(Intent(this@SplashActivity, OnboardingHelper::class.java))
                finish()
            } else if (Ixreren.getUserAccount() == null) {
                Ixreren.clearSession(this@SplashActivity)
                // Ends the whole process right after clearing the session instead of finishing
                // this activity.
                System.exit(0)

            } else {
                // A null user still goes to MainActivity; only a non-null inactive user is
                // blocked.
                if (Ixreren.getUser() != null) {
                    if (Ixreren.getUser().isInactive) {
                        startActivity(Intent(this@SplashActivity, BlockSellavexActivity::class.java))
                    } else {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    }
                    finish()
                } else {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    finish()
                }
            }
        }, 1000)
    }
}
