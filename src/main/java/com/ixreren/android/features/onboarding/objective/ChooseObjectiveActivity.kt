/*
 * Lets the user toggle three objective cards, stores the chosen ones as the codes "1", "2" and "3"
 * in the shared user account's onboardingSteps.budgets, and sends that account through
 * AccountPresenter. On creation, codes already stored in the account preselect their cards. The
 * continue button acts only while at least one card is selected. The presenter is attached in
 * onResume and detached in onDestroy. On success it either opens the next onboarding step or, when
 * a "stepItem" extra was passed in, hands that value back to the caller with RESULT_OK, and in
 * both cases the screen finishes.
 */
package com.ixreren.android.features.onboarding.objective

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.account.AccountPresenter
import app.account.AccountView
import base.MainActivity
import app.binding.CardPreviewBinding
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.onboarding.step_helper.OnboardingStepHelperActivity
import com.ixreren.android.utils.AppUtils

class ChooseObjectiveActivity : MainActivity(), AccountView {

    private lateinit var binding: CardPreviewBinding

    private val presenter by lazy {
        AccountPresenter()
    }

    /**
     * Stays -1 when the launching intent has no "stepItem" extra; onUpdateSuccess uses that to
     * choose between moving forward and returning a result.
     */
    private var selectedStepItem: Int = -1

    private val analytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (AppUtils.useLightStatusBar()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        analytics.logEvent("onbording_v3_register_sucess", Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "ChooseObjectiveActivity")
        })

        binding = CardPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        selectedStepItem = intent.getIntExtra("stepItem", -1)

        setupListeners()
        // Restored cards are set directly rather than through their click listeners, so
        // updateButtonState runs only on the next card tap.
        restoreSelectedObjectives()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Attaches again on every resume, and the only detach is in onDestroy.
        presenter.attachView(this)
    }

    override fun onUpdateSuccess() {
        // For example, launched with stepItem 2, this returns RESULT_OK with stepItem 2 and
        // finishes; launched with no extra, it opens OnboardingStepHelperActivity instead.
        if (selectedStepItem == -1) {
            startActivity(
                Intent(this, OnboardingStepHelperActivity::class.java)
            )
        } else {
            setResult(
                RESULT_OK,
                Intent().putExtra("stepItem", selectedStepItem)
            )
        }

        finish()
    }

    /**
     * The screen stays open, so the user can tap the button again to resend the same selection.
     */
    override fun onUpdateError() {
        Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
    }

    // region AccountView implementation
    override fun showLoading() {
    }

    override fun onLoadError() {
    }

    override fun onLoadSuccess() {
    }

    override fun hideLoading() {
    }
    //endregion

    private fun setupListeners() {
        // Each card tap flips only that card's selection and then recomputes whether the button is
        // active.
        binding.cardExitRed.setOnClickListener {
            binding.cardExitRed.isSelected = binding.cardExitRed.isSelected.not()
            updateButtonState()
        }

        binding.cardEvolve.setOnClickListener {
            binding.cardEvolve.isSelected = binding.cardEvolve.isSelected.not()
            updateButtonState()
        }

        binding.cardPreview.setOnClickListener {
            binding.cardPreview.isSelected = binding.cardPreview.isSelected.not()
            updateButtonState()
        }

        binding.layoutButton.setOnClickListener {
            // The button's selected state doubles as its enabled flag, so taps made with no card
            // selected do nothing.
            if (binding.layoutButton.isSelected) {
                val onboardingObjectivesSelected: ArrayList<String> = arrayListOf()
                // Codes are added in a fixed order whatever the tap order: with preview and exit
                // red selected, the list is ["1", "2"]; restoreSelectedObjectives reads back the
                // same mapping.
                if (binding.cardExitRed.isSelected) onboardingObjectivesSelected.add("1")
                if (binding.cardPreview.isSelected) onboardingObjectivesSelected.add("2")
                if (binding.cardEvolve.isSelected) onboardingObjectivesSelected.add("3")

                val account = Ixreren.getUserAccount()
                account.onboardingSteps.budgets = onboardingObjectivesSelected

                presenter.updateAccount(Ixreren.getUserAccount())
            }
        }
    }

    private fun restoreSelectedObjectives() {
        // If onboardingSteps or budgets is null, no card is preselected, and codes other than "1",
        // "2" and "3" are ignored.
        Ixreren.getUserAccount().onboardingSteps?.budgets?.forEach { item ->
            when (item) {
                "1" -> binding.cardExitRed.isSelected = true
                "2" -> binding.cardPreview.isSelected = true
                "3" -> binding.cardEvolve.isSelected = true
            }
        }
    }

    private fun updateButtonState() {
        // True when any of the three cards is selected.
        binding.layoutButton.isSelected =
            binding.cardExitRed.isSelected || binding.cardEvolve.isSelected || binding.cardPreview.isSelected

        // Text and arrow are tinted white whether or not the button ended up selected.
        binding.textLayoutButton.setTextColor(ContextCompat.getColor(this, R.color.white))
        binding.imgFwd.drawable.setTint(ContextCompat.getColor(this, R.color.white))
    }
}
