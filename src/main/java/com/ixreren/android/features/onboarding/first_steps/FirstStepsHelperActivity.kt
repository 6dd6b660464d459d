/*
 * Walks the user through one stage of a first-steps helper: for the current step number it shows
 * an animated image, a title, a text and buttons, and it logs an analytics event each time a step
 * is shown. The step arrives as the "stepItem" intent extra (default 1), or from saved state after
 * recreation, and bindStep maps it to content and to which controls are visible. Only steps 4 and
 * 5 show the next button, which slides the screen out, advances the step and rebinds before
 * sliding back. Ok or not-import end the screen with RESULT_OK and the current step as "stepItem";
 * ok on step 7 also opens SettingsSMSActivity.
 */
package com.ixreren.android.features.onboarding.first_steps

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.main.MainActivity2
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.R
import com.ixreren.android.activities.settings.SettingsSMSActivity
import com.ixreren.android.utils.AppUtils
import compat.ColorUtils
import app.binding.FirstStepsHelperBinding

class FirstStepsHelperActivity : MainActivity2() {

    private lateinit var binding: FirstStepsHelperBinding
    /**
     * Current step number; onCreate replaces this value before the first bind, and it is both
     * saved and returned under "stepItem".
     */
    private var step = 4
    /**
     * Step numbers of the second and third expense screens, which also move the highlighted
     * progress dot.
     */
    private val stepTwoIndex = 5
    private val stepThreeIndex = 6
    private val analytics by lazy { FirebaseAnalytics.getInstance(this) }
    /**
     * Analytics suffix of the bound step; bindStep sets it, and the button handlers reuse it so
     * their events name the step on screen.
     */
    private var stepName = ""

    /**
     * Moves the root right by its own width, rebinds the already advanced step while it is off
     * screen, then slides back to 0. The return animation clears the listener because a view's
     * animator keeps its listener; otherwise onAnimationEnd would fire again and keep rebinding
     * and animating.
     */
    private fun slideOutAndIn() {
        val s = binding.root.width.toFloat()
        binding.root
            .animate()
            .translationX(s)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    bindStep()
                    // Re-enabled only once the new step is bound, as the return slide starts.
                    binding.buttonNext.isEnabled = true
                    binding.root.animate()
                        .translationX(0f)
                        .setListener(null)
                        .start()
                }
            }).setDuration(400).start()
    }

    /**
     * Picks the content for step and applies it in one pass. A step outside 1..7 matches no
     * branch, so it leaves empty texts, the account image and the ok button, and it logs the event
     * under the last stepName.
     */
    private fun bindStep() {
        var title = ""
        var text = ""
        var button = ""
        var image = R.drawable.gif_create_account
        var isVisibleIndicator = false
        var isVisibleButton = false

        when (step) {
            1 -> {
                title = getString(R.string.onboarding_account_menu)
                text = getString(R.string.onboarding_first_steps_helper_account_text)
                button = getString(R.string.onboarding_first_steps_helper_account_button)
                image = R.drawable.gif_create_account
                stepName = "step_helper_account"
                isVisibleIndicator = false
                isVisibleButton = false
            }
            2 -> {
                title = getString(R.string.onboarding_first_step_card_credit_title)
                text = getString(R.string.onboarding_first_steps_helper_credit_text)
                button = getString(R.string.onboarding_first_steps_helper_credit_button)
                image = R.drawable.gif_creditcard_create
                stepName = "step_helper_credit"
                isVisibleIndicator = false
                isVisibleButton = false
            }
            3 -> {
                title = getString(R.string.onboarding_first_step_card_income_title)
                text = getString(R.string.onboarding_first_steps_helper_income_text)
                button = getString(R.string.onboarding_first_steps_helper_account_button)
                image = R.drawable.gif_income_helper
                stepName = "step_helper_income"
                isVisibleIndicator = false
                isVisibleButton = false
            }
            4 -> {
                title = getString(R.string.onboarding_first_steps_helper_expense_title)
                text = getString(R.string.onboarding_first_steps_helper_expense_text)
                button = getString(R.string.onboarding_first_steps_helper_account_button)
                image = R.drawable.gif_expense_montly
                stepName = "step_helper_expense"
                isVisibleIndicator = true
                isVisibleButton = true
            }
            // Moves the highlight from the first dot to the second; for example, next on step 4
            // makes step 5 and lands here.
            stepTwoIndex -> {
                binding.progressOne
                    .background
                    .setTint(ColorUtils.getColor(this, R.color.onboarding_first_step_indicator_off))

                binding.progressTwo
                    .background
                    .setTint(ColorUtils.getColor(this, R.color.ixreren_green))

                title = getString(R.string.onboarding_first_steps_helper_expense_two_title)
                text = getString(R.string.onboarding_first_steps_helper_expense_two_text)
                button = getString(R.string.onboarding_first_steps_helper_expense_button)
                image = R.drawable.gif_expense_daily
                stepName = "step_helper_expense_daily"
                isVisibleIndicator = true
                isVisibleButton = true
            }
            // Turns off both earlier dots, whichever step the screen was reached from.
            stepThreeIndex -> {
                binding.progressOne
                    .background
                    .setTint(ColorUtils.getColor(this, R.color.onboarding_first_step_indicator_off))

                binding.progressTwo
                    .background
                    .setTint(ColorUtils.getColor(this, R.color.onboarding_first_step_indicator_off))

                binding.progressThree
                    .background
                    .setTint(ColorUtils.getColor(this, R.color.ixreren_green))

                title = getString(R.string.onboarding_first_steps_helper_expense_three_title)
                text = getString(R.string.onboarding_first_steps_helper_expense_three_text)
                button = getString(R.string.onboarding_first_steps_helper_account_button)
                image = R.drawable.gif_expense_credit
                stepName = "step_helper_expense_credit"
                // Last expense step: indicator stays, "next" gives way to "ok"
                isVisibleIndicator = true
                isVisibleButton = false
            }
            // Import step. Next is hidden on step 6, so this step is reached only from the launch
            // extra or saved state, and it adds the not-import button.
            7 -> {
                binding.buttonNotImport.visibility = View.VISIBLE
                title = getString(R.string.onboarding_first_steps_helper_import_title)
                text = getString(R.string.onboarding_first_steps_helper_import_text)
                button = getString(R.string.onboarding_first_steps_helper_import_button)
                image = R.drawable.gif_import_helper
                stepName = "step_helper_import"
                isVisibleIndicator = false
                isVisibleButton = false
            }
        }

        binding.gifImage.setImageResource(image)
        binding.stepOneTitle.text = title
        binding.stepOneText.text = text
        binding.buttonOk.text = button
        // The ok button shows exactly when next is hidden, so each step has one forward control.
        binding.layoutIndicator.visibility = if (isVisibleIndicator) View.VISIBLE else View.GONE
        binding.buttonNext.visibility = if (isVisibleButton) View.VISIBLE else View.GONE
        binding.buttonOk.visibility = if (isVisibleButton) View.GONE else View.VISIBLE
        analytics.logEvent("steps_helper_$stepName", Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "FirstStepsListActivity")
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dark status bar icons are used only on API 23+ with dark mode off; otherwise only layout
        // stability is requested.
        if (AppUtils.isAtLeastMarshmallow() && !AppUtils.isDarkModeEnabled()) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        binding = FirstStepsHelperBinding.inflate(layoutInflater)
        window.statusBarColor =
            ColorUtils.getColor(this, R.color.new_onboarding_background_card_objective)
        setContentView(binding.root)

        binding.apply {
            buttonNext.setOnClickListener {
                // Disabled before step advances so that a second tap during the slide can't
                // advance twice.
                buttonNext.isEnabled = false
                step++
                slideOutAndIn()
            }

            buttonNotImport.setOnClickListener {
                analytics.logEvent("steps_helper_${stepName}_not_import", Bundle().apply {
                    putString(FirebaseAnalytics.Param.SCREEN_NAME, "FirstStepsListActivity")
                })
                // Returns the step the user left on, for example 7 when declining the import.
                setResult(Activity.RESULT_OK, Intent().putExtra("stepItem", step))
                finish()
            }

            buttonOk.setOnClickListener {
                // Only the import step opens SMS settings; it is started before finish, so it
                // replaces this screen.
                if (step == 7) {
                    analytics.logEvent("steps_helper_${stepName}_show_import", Bundle().apply {
                        putString(FirebaseAnalytics.Param.SCREEN_NAME, "FirstStepsListActivity")
                    })
                    startActivity(Intent(this@FirstStepsHelperActivity, SettingsSMSActivity::class.java))
                }
                setResult(Activity.RESULT_OK, Intent().putExtra("stepItem", step))
                finish()
            }

            toolbarBack.setOnClickListener { onBackPressed() }
        }

        // After recreation the saved value wins; getInt's default falls back to the launch extra,
        // then to 1. This runs after the listeners are set and before bindStep, so the first bind
        // uses the right step.
        step = savedInstanceState?.getInt("stepItem", intent.getIntExtra("stepItem", 1))
            ?: intent.getIntExtra("stepItem", 1)

        bindStep()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that recreation reopens the same step, which bindStep then re-tints for steps 5
        // and 6.
        outState.putInt("stepItem", step)
    }
}
