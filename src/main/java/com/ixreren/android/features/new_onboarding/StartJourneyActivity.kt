/*
 * Runs a three-card onboarding screen for income, expenses and accounts, where finishing each step
 * unlocks the next. onCreate wires each card to a sub-screen with its own request code and, when
 * online, asks the presenter for the user's accounts. The presenter answers through the
 * JourneyView callbacks: showAccounts either leaves for LoadDataActivity or keeps the single
 * account and requests categories, and showCategories stores them. onActivityResult maps each OK
 * result to a handler that restyles the cards. The expenses handler also imports the expenses
 * saved in preferences, which needs the account and categories to have loaded first.
 */
package com.ixreren.android.features.new_onboarding

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.OnboardingExpenses
import com.ixreren.android.features.login.LoadDataActivity
import com.ixreren.android.features.onboarding.transactions.CreateIncomeOnboardingActivity
import com.ixreren.android.features.onboarding.transactions.SelectedExpensesMonthlyActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.PeriodicityType
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.TransactionType as ActivityType
import com.ixreren.android.utils.DeviceHelper
import helpers.ConnectionUtils
import helpers.CurrencyFormatter
import app.dialog.MessageDialog as MessageDialogFragment
import org.joda.time.DateTime
import com.ixreren.android.R.id as ViewIds
import base.BaseActivity
import journey.JourneyPresenter
import journey.JourneyView

class StartJourneyActivity : BaseActivity(), JourneyView {
    /**
     * Built on first use with this screen as its view; onDestroy detaches it.
     */
    private val presenter by lazy { JourneyPresenter(this) }
    /**
     * Private preferences file whose "transactions" key holds a JSON array of OnboardingExpenses,
     * read by importSavedTransactions and removed once saved.
     */
    private val preferences by lazy { getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE) }
    /**
     * Set only by showAccounts when it does not leave the screen; importSavedTransactions
     * dereferences it with !!.
     */
    private var selectedAccount: Account? = null
    /**
     * Appended to by showCategories and searched by groupId when mapping saved expenses, so with
     * duplicate groupIds the earliest category wins.
     */
    private val categories = mutableListOf<Category>()
    private val transactions: MutableList<Transaction> by lazy { mutableListOf() }
    /**
     * Offline, the error dialog's retry calls back here, so the check repeats until a connection
     * is found.
     */
    private fun checkConnectionAndLoad() {
        if (ConnectionUtils.isConnected(this)) {
            presenter.loadAccounts(Ixreren.getUserAccount().remoteID, shouldMigrate = false)
        } else {
            showConnectionError(true)
        }
    }

    private fun importSavedTransactions() {
        try {
            val parsed = mutableListOf<Transaction>()
            // Any exception from parsing or mapping, such as a missing account or unmatched
            // category, lands in the catch below.
            Gson().fromJson(
                preferences.getString("transactions", ""),
                Array<OnboardingExpenses>::class.java
            )
                .forEach { onboardingExpenses ->
                    Transaction().apply {
                        description = onboardingExpenses.description
                        // Only an activity_type equal to RECEITA's value becomes income; every
                        // other value is treated as an expense.
                        activityType = if (onboardingExpenses.activity_type.toInt() == ActivityType.RECEITA.value) {
                            ActivityType.RECEITA
                        } else {
                            ActivityType.DESPESA
                        }
                        amount = CurrencyFormatter(onboardingExpenses.amount)
                        // Expenses get makeNegative applied to their amount, while incomes keep
                        // the amount as read.
                        if (activityType == ActivityType.DESPESA) {
                            amount.makeNegative()
                        }
                        // Each imported entry is dated now and set to repeat monthly with no end.
                        date = DateTime.now()
                        type = "Transaction"
                        // first throws when no loaded category has this group_id, which abandons
                        // the whole import.
                        category = categories.first { category -> category.groupId == onboardingExpenses.group_id }
                        tagId = category.remoteId
                        periodicityFrequency = PeriodicityFrequency.MONTHLY
                        periodicityType = PeriodicityType.INFINITE
                        account = selectedAccount
                        accountId = selectedAccount!!.remoteId
                        isDone = true
                        userAccountId = Ixreren.getUserAccount().remoteID
                        // Each transaction gets its own UUID and is marked unsynced, leaving
                        // upload to whatever later reads isSync.
                        generateUUID()
                        isSync = false
                        parsed.add(this)
                    }
                }
            transactions.addAll(parsed)
        } catch (e: Exception) {
            // A failure while parsing or mapping stops the loop, and none of the transactions
            // mapped before it are added, so the stored expenses are kept.
            e.printStackTrace()
        }
        // Runs even after a failed or empty import, passing the current list to the presenter.
        presenter.saveTransactions(Ixreren.getUserAccount().remoteID, transactions)
        // Saved here, they are not saved again by the accounts step (CreateAccountOnboardinActivity).
        if (transactions.isNotEmpty()) preferences.edit().remove("transactions").apply()
    }

    /**
     * Styles the accounts card as done, then leaves for FinishJourneyActivity and closes this
     * screen, so the styling is seen only briefly if at all.
     */
    private fun onAccountCreated() {
        findViewById<ConstraintLayout>(ViewIds.buttonMyAccounts).isActivated = true
        findViewById<ImageView>(ViewIds.imgCheckAccounts).visibility = ImageView.VISIBLE
        findViewById<TextView>(ViewIds.textCard3Title).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(ViewIds.textCard3Description).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(ViewIds.textStartCard3).visibility = TextView.INVISIBLE
        findViewById<ImageView>(ViewIds.imgBlockCard3).apply {
            visibility = ImageView.VISIBLE
            setBackgroundColor(ContextCompat.getColor(this@StartJourneyActivity, R.color.white))
        }
        startActivity(Intent(this, FinishJourneyActivity::class.java))
        finish()
    }
    /**
     * Marks the expenses card done and unlocks the accounts card before importing, so the UI
     * updates even if the import fails.
     */
    private fun onExpensesCreated() {
        findViewById<ConstraintLayout>(ViewIds.buttonMyExpenses).isActivated = true
        findViewById<ImageView>(ViewIds.imgCheckExpense).visibility = ConstraintLayout.VISIBLE
        findViewById<TextView>(ViewIds.textCard2Title).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(ViewIds.textCard2Description).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(ViewIds.textStartCard2).visibility = TextView.INVISIBLE
        findViewById<ImageView>(ViewIds.imgBlockCard2).apply {
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this@StartJourneyActivity, R.color.white))
            visibility = ImageView.VISIBLE
        }
        findViewById<ConstraintLayout>(ViewIds.buttonMyAccounts).apply {
            isEnabled = true
            alpha = 1f
        }
        findViewById<ImageView>(ViewIds.imgBlockCard3).visibility = ConstraintLayout.GONE
        findViewById<TextView>(ViewIds.textStartCard3).visibility = TextView.VISIBLE
        importSavedTransactions()
    }
    /**
     * Marks the earnings card done and unlocks the expenses card by enabling it, restoring full
     * alpha and swapping its block image for the start label.
     */
    private fun onIncomeCreated() {
        findViewById<ConstraintLayout>(ViewIds.buttonMyEarnings).isActivated = true
        findViewById<ImageView>(ViewIds.imgCheckEarning).visibility = ConstraintLayout.VISIBLE
        findViewById<TextView>(ViewIds.textCard1Title).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(ViewIds.textCard1Description).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(ViewIds.textStartCard1).visibility = TextView.INVISIBLE
        findViewById<ImageView>(ViewIds.imgBlockCard1).visibility = ImageView.VISIBLE
        findViewById<ConstraintLayout>(ViewIds.buttonMyExpenses).apply {
            isEnabled = true
            this.alpha = 1f
        }
        findViewById<ImageView>(ViewIds.imgBlockCard2).visibility = ConstraintLayout.GONE
        findViewById<TextView>(ViewIds.textStartCard2).visibility = TextView.VISIBLE
    }

    // region Overrides
    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logs the onboarding start to Firebase Analytics each time the screen is created.
        FirebaseAnalytics.getInstance(this).logEvent("new_onboarding_start", bundleOf("item_id" to "new_onboarding_start"))
        // Both branches lay out behind the status bar; the light status bar flag is added only
        // where DeviceHelper reports support.
        if (DeviceHelper.isLightStatusBarSupported()) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        else {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        setContentView(R.layout.start_journey_activity)
        // Expenses and accounts start disabled and are enabled in turn by onIncomeCreated and
        // onExpensesCreated.
        findViewById<ConstraintLayout>(ViewIds.buttonMyAccounts).isEnabled = false
        findViewById<ConstraintLayout>(ViewIds.buttonMyExpenses).isEnabled = false
        // An activated card ignores taps, so a finished step cannot be reopened; 1020 matches the
        // expenses branch in onActivityResult.
        findViewById<ConstraintLayout>(ViewIds.buttonMyExpenses).setOnClickListener { view ->
            if (!view.isActivated) {
                startActivityForResult(
                    Intent(
                        this@StartJourneyActivity,
                        SelectedExpensesMonthlyActivity::class.java
                    ),
                    1020
                )
            }
        }
        findViewById<ConstraintLayout>(ViewIds.buttonMyEarnings).setOnClickListener { view ->
            if (!view.isActivated) {
                startActivityForResult(
                    Intent(
                        this@StartJourneyActivity,
                        CreateIncomeOnboardingActivity::class.java
                    ),
                    1120
                )
            }
        }
        // The account step also needs a connection; otherwise a no-connection toast is shown.
        findViewById<ConstraintLayout>(ViewIds.buttonMyAccounts).setOnClickListener { view ->
            if (!view.isActivated && ConnectionUtils.isConnected(this)) {
                startActivityForResult(
                    Intent(this@StartJourneyActivity, CreateAccountOnboardinActivity::class.java),
                    1220
                )
            } else {
                Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_LONG).show()
            }
        }
        // Runs after the listeners are set, so the cards work while accounts load.
        checkConnectionAndLoad()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, or an unknown request code, changes nothing and leaves
        // the card as it was.
        when {
            requestCode == 1120 && resultCode == Activity.RESULT_OK -> onIncomeCreated()
            requestCode == 1020 && resultCode == Activity.RESULT_OK -> onExpensesCreated()
            requestCode == 1220 && resultCode == Activity.RESULT_OK -> onAccountCreated()
        }
    }

    /**
     * Left empty without calling super, so back is ignored and the user cannot leave onboarding
     * this way.
     */
    override fun onBackPressed() {
    }
    // endregion

    // region Callbacks
    override fun hideContent() {
        // Uses alpha rather than visibility, so the layout keeps its size and views while hidden.
        findViewById<ScrollView>(ViewIds.layoutRoot).alpha = 0f
    }

    override fun showContent() {
        findViewById<ScrollView>(ViewIds.layoutRoot).alpha = 1f
    }

    override fun navigateToFinish() {
        startActivity(Intent(this, FinishJourneyActivity::class.java))
        finish()
    }

    /**
     * Progress updates are ignored by this screen.
     */
    override fun onProgressChanged(isLoading: Boolean, isError: Boolean) {
    }

    override fun showConnectionError(retryable: Boolean) {
        // Choosing any option retries the load and dismisses the dialog; if still offline,
        // checkConnectionAndLoad opens a new one.
        MessageDialogFragment().apply {
            setHeader(this@StartJourneyActivity.getString(R.string.no_connection))
            setListener(object : MessageDialogFragment.OnOptionSelectedListener {
                override fun onOptionSelected(which: Int) {
                    checkConnectionAndLoad()
                    dismiss()
                }
            })
            show(supportFragmentManager, "MessageDialogError")
        }
    }

    /**
     * Essential categories are not used here.
     */
    override fun showEssentialCategories(essentialCategories: Pair<List<Category>, List<Category>>) {
    }

    override fun showCategories(categories: List<Category>) {
        this.categories.addAll(categories)
    }

    override fun showAccounts(accounts: List<Account>) {
        // Users with more than one account skip this onboarding and go to LoadDataActivity.
        if (accounts.size > 1) {
            startActivity(Intent(this, LoadDataActivity::class.java))
            finish()
        } else {
            // Categories are requested only after an account is stored, so both are in place
            // before an import.
            selectedAccount = accounts[0]
            presenter.loadCategories(Ixreren.getUserAccount().remoteID)
        }
    }

    /**
     * No action is taken when the presenter has nothing to show.
     */
    override fun onNothingToShow() {
    }
    // endregion
}
