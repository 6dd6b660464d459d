/*
 * Shows a six-step onboarding checklist and marks each step as done from the onboarding flags on
 * the cached user account. On create it attaches an AccountPresenter and loads accounts, and both
 * load outcomes redraw the list. Tapping a card opens a step screen with request code 2000 and a
 * "stepItem" extra. The "stepItem" sent back decides whether to only redraw, show a step sheet, or
 * mark the import step done. Flag changes are written to the cached account and sent through the
 * presenter, and a successful update redraws again.
 */
package com.ixreren.android.features.onboarding.first_steps

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.account.AccountPresenter
import app.account.AccountView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.ui.main.MainActivity2
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.onboarding.objective.ChooseObjectiveActivity
import com.ixreren.android.utils.AppUtils
import app.binding.FirstStepsListBinding as FirstStepsListActivityBinding
import dates.convertToDateTime
import org.joda.time.DateTime
import app.ui.sheets.ConfirmBottomSheet
import app.ui.sheets.OnboardingStepSheet

class FirstStepsListActivity : MainActivity2(), AccountView {

  /* PRIVATE UI VARIABLES */
  private lateinit var binding: FirstStepsListActivityBinding

  /* PRIVATE VARIABLES */
  private val onboardingSteps by lazy { Ixreren.getUserAccount().onboardingSteps }
  private val presenter by lazy { AccountPresenter() }
  private val analytics by lazy { FirebaseAnalytics.getInstance(this) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Track show
    val current = Ixreren.getUser()
    val createdAt = current.createdAt.convertToDateTime()
    // The show event is logged only when the account was created on today's local date, so
    // returning users on later days are not counted.
    if (createdAt.toLocalDate() == DateTime.now().toLocalDate()) {
      analytics.logEvent("onbording_v3_show_steps_helper", bundleOf("screen_name" to "FirstStepsListActivity"))
    }

    // Light status bar icons unless dark mode is enabled
    if (AppUtils.isAtLeastMarshmallow() && !AppUtils.isDarkModeEnabled()) {
      // LIGHT_STATUS_BAR asks for dark icons on a light status bar, and LAYOUT_FULLSCREEN with
      // LAYOUT_STABLE lets the layout draw under the status bar.
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    } else {
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    // Inflate the [View]
    binding = FirstStepsListActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Must run after the binding is inflated, because every listener is attached through it.
    bindClickListeners()

    // Attach View and load the account
    presenter.attachView(this)
    // The result comes back through onLoadSuccess or onLoadError, and both redraw the checklist.
    presenter.loadAccounts()
  }

  override fun onDestroy() {
    // Detaches before the activity is torn down so that late presenter callbacks do not reach a
    // destroyed view.
    presenter.detachView()

    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()

    // Scrolls back to the top on every resume, including each return from a step screen.
    binding.scrollLayout.fullScroll(View.FOCUS_UP)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      2000 -> {
        // A missing result or extra becomes -1, which matches no branch below, so nothing happens.
        val stepItem = data?.getIntExtra("stepItem", -1) ?: -1
        if (stepItem == 0) {
          refreshStepsUi()
        } else if (stepItem in 1..4) {
          // Steps 1 to 4 open a sheet that is given the step number as its "stepItem" argument.
          val sheet = OnboardingStepSheet()
          val bundle = Bundle()
          bundle.putInt("stepItem", stepItem)
          sheet.arguments = bundle
          sheet.setStepListener {
            // A value of 2 from the sheet asks the user to confirm marking the credit card step as
            // done.
            if (it == 2) showDisableCreditCardDialog()
            sheet.dismiss()
          }
          sheet.show(supportFragmentManager, "InfoStepsConcludedBottomDialog")
        } else if (stepItem == 7) {
          // Step 7 comes from the import card. The redraw waits for onUpdateSuccess, not this
          // branch.
          onboardingSteps.notification = true
          Ixreren.getUserAccount().onboardingSteps = onboardingSteps
          presenter.updateAccount(Ixreren.getUserAccount())
        }
      }
    }
  }

  private fun bindClickListeners() {
    binding.toolbarBack.setOnClickListener { onBackPressed() }
    binding.cardBudget.setOnClickListener {
      FirebaseAnalytics.getInstance(this)
        .logEvent("steps_helper_step_budget", bundleOf("screen_name" to "FirstStepsListActivity"))
      // The budget card alone goes to ChooseObjectiveActivity with step 0. The other cards go
      // through startStepHelper.
      startActivityForResult(Intent(this, ChooseObjectiveActivity::class.java).putExtra("stepItem", 0), 2000)
    }
    binding.cardAccount.setOnClickListener { startStepHelper(1) }
    binding.cardCreditCard.setOnClickListener { startStepHelper(2) }
    binding.cardIncome.setOnClickListener { startStepHelper(3) }
    binding.cardExpenses.setOnClickListener { startStepHelper(4) }
    binding.cardImport.setOnClickListener { startStepHelper(7) }
  }

  /**
   * Every step uses request code 2000, so onActivityResult tells them apart only by the returned
   * "stepItem".
   */
  private fun startStepHelper(stepItem: Int) {
    startActivityForResult(Intent(this, FirstStepsHelperActivity::class.java).putExtra("stepItem", stepItem),
                           2000)
  }

  override fun showLoading() {
    binding.layoutProgress.root.visibility = View.VISIBLE
  }

  override fun hideLoading() {
    binding.layoutProgress.root.visibility = View.GONE
  }

  override fun onLoadSuccess() {
    refreshStepsUi()
  }

  /**
   * Redraws from the cached flags even when loading fails.
   */
  override fun onLoadError() {
    refreshStepsUi()
  }

  private fun refreshStepsUi() {
    val budgets = onboardingSteps.budgets
    // Accounts with no budgets that were registered before the cutoff date have every step set as
    // done. These changes are not sent through updateAccount here.
    if (budgets.isNullOrEmpty()) {
      val user = Ixreren.getUser()
      val userRegisteredAtDate = user.createdAt.convertToDateTime()
      val firstStepsV2DateSince = "2021-09-1".convertToDateTime()
      // isBefore is strict, so an account created exactly at the cutoff instant keeps its own
      // flags.
      val isFirstStepsV2 = userRegisteredAtDate.isBefore(firstStepsV2DateSince.toInstant())
      if (isFirstStepsV2) {
        onboardingSteps.apply {
          this.budgets = arrayListOf("1", "2")
          accounts = true
          creditcard = true
          earning = true
          expense = true
          notification = true
        }
      }
    }

    val textColor = ContextCompat.getColor(this, R.color.onboarding_first_step_title)
    val drawable = ContextCompat.getDrawable(this, R.drawable.ic_done_white_24dp)!!
    // A single tinted drawable instance is shared by every completed card.
    drawable.setTint(ContextCompat.getColor(this, R.color.onboarding_first_step_check))

    // Only completed steps are restyled. Nothing here resets a card, so once a step is drawn as
    // done it stays that way until the activity is recreated.
    if (!onboardingSteps.budgets.isNullOrEmpty()) {
      binding.cardBudget.isSelected = true
      binding.textBudgetTitle.setTextColor(textColor)
      binding.textBudgetText.setTextColor(textColor)
      binding.forwardBudget.setImageDrawable(drawable)
    }
    if (onboardingSteps.accounts) {
      binding.cardAccount.isSelected = true
      binding.textAccountTitle.setTextColor(textColor)
      binding.textAccountText.setTextColor(textColor)
      binding.forwardAccount.setImageDrawable(drawable)
    }
    if (onboardingSteps.creditcard) {
      binding.cardCreditCard.isSelected = true
      binding.textCreditTitle.setTextColor(textColor)
      binding.textCreditText.setTextColor(textColor)
      binding.forwardCredit.setImageDrawable(drawable)
    }
    if (onboardingSteps.earning) {
      binding.cardIncome.isSelected = true
      binding.textIncomeTitle.setTextColor(textColor)
      binding.textIncomeText.setTextColor(textColor)
      binding.forwardIncome.setImageDrawable(drawable)
    }
    if (onboardingSteps.expense) {
      binding.cardExpenses.isSelected = true
      binding.textExpenseTitle.setTextColor(textColor)
      binding.textExpenseText.setTextColor(textColor)
      binding.forwardExpense.setImageDrawable(drawable)
    }
    if (onboardingSteps.notification) {
      binding.cardImport.isSelected = true
      binding.textImportTitle.setTextColor(textColor)
      binding.textImportText.setTextColor(textColor)
      binding.forwardImport.setImageDrawable(drawable)
    }

    binding.root.invalidate()
  }

  override fun onUpdateSuccess() {
    refreshStepsUi()
  }

  override fun onUpdateError() {
    // Only a toast is shown. A flag already set in memory before the failed update stays set.
    Toast.makeText(this, getString(R.string.error_message_default), Toast.LENGTH_LONG).show()
  }

  private fun showDisableCreditCardDialog() {
    ConfirmBottomSheet().apply {
      setOnConfirmListener {
        // Runs only on confirm. It marks the credit card step done and pushes the account, and the
        // redraw comes through onUpdateSuccess.
        onboardingSteps.creditcard = true
        Ixreren.getUserAccount().onboardingSteps = onboardingSteps
        presenter.updateAccount(Ixreren.getUserAccount())
      }
    }.show(supportFragmentManager, "DisableStepCreditCardBottomDialog")
  }
}
