/*
 * Runs a three-step onboarding walkthrough, then hands off to LoadDataActivity. All three step
 * layouts sit in one inflated binding, and only the visible one changes. The step-one and step-two
 * buttons call advanceStep, which uses currentStep to pick which pair of layouts to slide and
 * which status bar colour to apply. The step-three button and every jump button go through
 * finishAndLoadData, which logs a success event and calls finishOnboarding. Back presses are
 * ignored.
 */
package com.ixreren.android.features.onboarding.step_helper

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.binding.OnboardingStepHelperActivityBinding
import app.ui.main.MainActivity2
import utils.ColorUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.features.login.LoadDataActivity

class OnboardingStepHelperActivity : MainActivity2() {

    private val analytics by lazy { FirebaseAnalytics.getInstance(this) }

    private lateinit var binding: OnboardingStepHelperActivityBinding

    /**
     * 1-based index of the visible step; only advanceStep changes it, and it is never reset.
     */
    private var currentStep = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.logEvent("onbording_v3_gifs", bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to "OnboardingStepHelperActivity",
        ))

        // The status bar starts with the step-one colour so that it matches the first layout
        // before any step change.
        val statusBarColor = ColorUtils.getColor(
            this, R.color.new_onboarding_background_step_helper
        )
        this.window.statusBarColor = statusBarColor

        binding = OnboardingStepHelperActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Steps one and two move forward, while step three ends onboarding; each click logs its
        // own event after the state change.
        binding.layoutStepOne.buttonStep.apply {
            this.setOnClickListener {
                advanceStep()

                analytics.logEvent("onbording_v3_gifs_one", bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to "OnboardingStepHelperActivity",
                ))
            }
        }

        binding.layoutStepTwo.buttonStepTwo.apply {
            this.setOnClickListener {
                advanceStep()

                analytics.logEvent("onbording_v3_gifs_two", bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to "OnboardingStepHelperActivity",
                ))
            }
        }

        binding.layoutStepThree.buttonStepThree.apply {
            this.setOnClickListener {
                finishAndLoadData()

                analytics.logEvent("onbording_v3_gifs_three", bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to "OnboardingStepHelperActivity",
                ))
            }
        }

        // The jump buttons are looked up by id inside each step's root view and skip every
        // remaining step.
        binding.layoutStepOne.root.findViewById<TextView>(R.id.buttonJump).setOnClickListener {
            finishAndLoadData()
        }

        binding.layoutStepTwo.root.findViewById<TextView>(R.id.buttonJumpTwo).setOnClickListener {
            finishAndLoadData()
        }

        binding.layoutStepThree.root.findViewById<TextView>(R.id.buttonJumpThree).setOnClickListener {
            finishAndLoadData()
        }
    }

    /**
     * Back is swallowed, so the only ways out are the step and jump buttons.
     */
    override fun onBackPressed() {
        // DO NOTHING
    }

    /**
     * For example, the first tap moves currentStep from 1 to 2 and takes the else branch (one to
     * two, colour two). The second tap makes it 3, so it slides two to three with colour three.
     */
    private fun advanceStep() {
        currentStep++

        val currentColor = if (currentStep != 2) {
            val viewOne = binding.layoutStepTwo.root
            val viewTwo = binding.layoutStepThree.root
            viewOne.crossfadeTo(viewTwo)
            R.color.new_onboarding_background_step_helper_three
        } else {
            val viewOne = binding.layoutStepOne.root
            val viewTwo = binding.layoutStepTwo.root
            viewOne.crossfadeTo(viewTwo)
            R.color.new_onboarding_background_step_helper_two
        }

        val statusBarColor = ColorUtils.getColor(
            this,
            currentColor,
        )

        window.statusBarColor = statusBarColor
    }

    private fun finishAndLoadData() {
        analytics.logEvent("onbording_v3_gifs_sucess", bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to "OnboardingStepHelperActivity",
        ))

        finishOnboarding()
    }

    /**
     * Places the incoming view one receiver-width to the right, shows it and animates it back to
     * its resting position. The receiver is hidden at once, without animation.
     */
    private fun View.crossfadeTo(view: View) {
        view.translationX = this.width.toFloat()
        view.isVisible = true
        view.animate()
            .translationX(0f)
            .setListener(null)
            .start()
        this.isVisible = false
    }

    /**
     * finish() only marks this activity to close, so the next activity still starts, and this
     * screen is left out of the back stack.
     */
    private fun finishOnboarding() {
        finish()
        val intent = Intent(this, LoadDataActivity::class.java)
        startActivity(intent)
    }
}
