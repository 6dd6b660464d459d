/*
 * Runs the onboarding step that sets up a wallet account and a checking account, then replays the
 * expenses stored earlier as monthly recurring transactions. onCreate fills in walletAccount and
 * asks the presenter for accounts. showAccounts keeps the first one as checkingAccount and
 * requests categories, and showCategories turns the stored expenses into pendingTransactions. The
 * two edit buttons open dialogs that call back into onAmountChanged and onComplete, and Next saves
 * walletAccount. On showSuccess the pending transactions are sent, and showTransactionsSaved moves
 * on to FinishJourneyActivity.
 */
package com.ixreren.android.features.new_onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.dialog.MessageDialog

import app.presenter.WalletPresenter
import app.presenter.WalletView

import app.ui.Money
import app.ui.NetworkUtils
import app.ui.main.MainActivity2

import app.wallet.onboarding.BalanceChangeListener
import app.wallet.onboarding.EditWalletDialogFragment

import accounts2.AccountFormSheet
import accounts2.CompletionListener

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.OnboardingExpenses
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Category
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.PeriodicityType
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.joda.time.DateTime

import com.ixreren.android.R.id as ViewIds

class CreateAccountOnboardinActivity : MainActivity2(), BalanceChangeListener, WalletView, CompletionListener {

    /**
     * Account saved when Next is pressed; onCreate sets its fields and onAmountChanged sets its
     * initialAmount.
     */
    private var walletAccount = Account().apply {
        type = AccountType.GENERAL_ACCOUNT
    }
    /**
     * First account returned by fetchAccounts, or a blank one made by the edit-account button when
     * none came back; restoreTransactions needs it non-null to attach transactions.
     */
    private var checkingAccount: Account? = null
    /**
     * Filled by showCategories; restoreTransactions matches each expense's group_id against these,
     * so it must run after they arrive.
     */
    private val categories = mutableListOf<Category>()
    /**
     * Source of the "transactions" JSON array that restoreTransactions parses.
     */
    private val onboardingPreferences by lazy {
        getSharedPreferences("OnboardingPreferences", Context.MODE_PRIVATE)
    }
    private val presenter by lazy {
        WalletPresenter(this)
    }
    /**
     * Zero balance in the user's currency, read once when the activity is built; it is shown for
     * the wallet at start and for a checking account with no initialAmount.
     */
    private val defaultBalance = Money(cents = 0L, currencyCode = Ixreren.getUserAccount().settings.currencyObj.code)
    /**
     * Built by restoreTransactions and sent in showSuccess; onComplete reads its emptiness to
     * decide whether a restore is still due.
     */
    private val pendingTransactions by lazy { mutableListOf<Transaction>() }

    // Turns the expenses stored during onboarding into monthly recurring transactions on the checking account
    private fun restoreTransactions() {
        try {
            val gson = Gson()
            // Any failure here is caught and printed: a missing or unparsable "transactions"
            // value, or no checking account. Transactions
            // added before the failure stay in pendingTransactions.
            val expenses = gson.fromJson(onboardingPreferences.getString("transactions", ""), Array<OnboardingExpenses>::class.java)
            // Each element becomes one transaction that repeats monthly without end, is marked
            // done and is not yet synced.
            expenses.forEach {
                pendingTransactions.add(Transaction().apply {
                    description = it.description
                    // Only the exact RECEITA code counts as income; any other number becomes
                    // DESPESA, and a non-numeric activity_type throws and ends the restore.
                    activityType = if (TransactionType.RECEITA.value == it.activity_type.toInt()) TransactionType.RECEITA else TransactionType.DESPESA
                    amount = Money(it.amount)
                    // Only expense amounts go through makeNegative; income keeps the sign it came
                    // with.
                    if (activityType == TransactionType.DESPESA) {
                        amount.makeNegative()
                    }
                    // Every restored transaction is dated now, not on any date taken from the
                    // stored expense.
                    date = DateTime.now()
                    type = "Transaction"
                    // An expense whose group_id matches no category is skipped; the remaining
                    // expenses are still restored.
                    val category = categories.firstOrNull { category -> category.groupId == it.group_id } ?: return@forEach
                    this.category = category
                    this.tagId = category.remoteId
                    periodicityFrequency = PeriodicityFrequency.MONTHLY
                    periodicityType = PeriodicityType.INFINITE
                    account = checkingAccount
                    accountId = checkingAccount!!.remoteId
                    isDone = true
                    userAccountId = Ixreren.getUserAccount().remoteID
                    generateUUID()
                    isSync = false
                })
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showMessageDialog(message: String) {
        MessageDialog().apply {
            setHeader(message)
            show(supportFragmentManager, "messageDialog")
        }
    }

    /**
     * Shows checkingAccount's name, balance and look, and does nothing while it is null. A missing
     * color is written back into the account as "d5d5d5" before it is parsed, so parseColor gets
     * "#d5d5d5".
     */
    private fun updateAccountView() {
        checkingAccount?.let {
            findViewById<TextView>(ViewIds.accountName).text = it.name
            val balance = it.initialAmount?.formatWithSymbol() ?: defaultBalance.formatWithSymbol()
            findViewById<TextView>(ViewIds.accountInitialValue).text = balance

            if (it.color.isNullOrEmpty()) {
                it.color = "d5d5d5"
            }

            // An account with institutionId "default" gets a tinted color dot and a type icon, and
            // its logo view is made INVISIBLE so it still holds its space. Any other account shows
            // the institution's logo, or default_account when it has no institution, and its dot
            // and icon are GONE.
            if ("default" == it.institutionId) {
                findViewById<ImageView>(ViewIds.accountColor).run {
                    drawable.setTint(Color.parseColor("#${it.color}"))
                    visibility = View.VISIBLE
                }

                findViewById<ImageView>(ViewIds.accountIcon).run {
                    visibility = View.VISIBLE
                    setImageResource(it.getImageDisplay(this@CreateAccountOnboardinActivity))
                    // Clears the tint so the icon keeps its own colors.
                    drawable.setTintList(null)
                }

                findViewById<CircleImageView>(ViewIds.accountImage).run {
                    visibility = View.INVISIBLE
                }
            } else {
                findViewById<CircleImageView>(ViewIds.accountImage).run {
                    visibility = View.VISIBLE
                }

                findViewById<ImageView>(ViewIds.accountColor).run {
                    visibility = View.GONE
                }

                findViewById<ImageView>(ViewIds.accountIcon).run {
                    visibility = View.GONE
                }
                if (it.institution != null) {
                    val path = it.institution!!.rightLogoPath
                    // Picasso shows default_account until the logo has loaded.
                    Picasso.get().load(path).placeholder(R.drawable.default_account)
                        .into(findViewById<CircleImageView>(ViewIds.accountImage))
                } else {
                    findViewById<CircleImageView>(ViewIds.accountImage).setImageResource(R.drawable.default_account)
                }
            }
        }
    }

    /**
     * EditWalletDialogFragment calls this with the new balance. The edit button is greyed and
     * disabled, and nothing here enables it again, so the wallet can be edited once on this
     * screen.
     */
    override fun onAmountChanged(amount: Long) {
        findViewById<TextView>(ViewIds.buttonEditWallet).run {
            setTextColor(ContextCompat.getColor(this@CreateAccountOnboardinActivity, R.color.text_bory2))
            isEnabled = false
        }
        findViewById<TextView>(ViewIds.accountWalletValue).run {
            text = Money.format(amount, true)
        }
        walletAccount.initialAmount = Money(amount, Ixreren.getUserAccount().settings.currencyObj.code)
    }

    override fun showCategoryGroups(essentialCategories: Pair<List<Category>, List<Category>>) {}

    override fun showLoading() {
        // Alpha 0 hides the cards but keeps them laid out in place.
        findViewById<ConstraintLayout>(ViewIds.cardWallet).alpha = 0.0f
        findViewById<ConstraintLayout>(ViewIds.cardAccounts).alpha = 0.0f
        findViewById<LinearLayout>(ViewIds.layoutProgress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ConstraintLayout>(ViewIds.cardWallet).alpha = 1.0f
        findViewById<ConstraintLayout>(ViewIds.cardAccounts).alpha = 1.0f
        findViewById<LinearLayout>(ViewIds.layoutProgress).visibility = View.GONE
    }

    override fun showNetworkError(connectionError: Boolean) {
        // Restores the cards before the dialog shows; true means no connection, false means a
        // generic error.
        hideLoading()
        val message = when (connectionError) {
            true -> {
                getString(R.string.no_connection)
            }
            false -> {
                getString(R.string.error_message_default)
            }
        }
        showMessageDialog(message)
    }

    override fun showCategories(categories: List<Category>) {
        // Categories are appended, then the stored expenses are restored against them.
        this.categories.addAll(categories)
        restoreTransactions()
    }

    override fun showAccounts(accounts: List<Account>) {
        // Only the first account is kept, and it is treated as checking whatever type it had; an
        // empty list leaves it null. Categories are requested only after this, so
        // restoreTransactions runs with checkingAccount already set.
        checkingAccount = accounts.firstOrNull()
        checkingAccount?.run {
            type = AccountType.CHECKING_ACCOUNT
        }
        presenter.loadCategories(Ixreren.getUserAccount().remoteID)
        updateAccountView()
    }

    override fun showTransactionsSaved() {
        // NEW_TASK together with CLEAR_TASK drops this activity and the rest of the back stack, so
        // Back cannot return into onboarding.
        startActivity(Intent(this, FinishJourneyActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
    }

    /**
     * Runs after the presenter reports success. Pending transactions are sent, and with none the
     * screen goes straight to showTransactionsSaved.
     */
    override fun showSuccess() {
        if (pendingTransactions.isNotEmpty()) {
            presenter.updateTransactions(Ixreren.getUserAccount().remoteID, pendingTransactions)
        } else {
            showTransactionsSaved()
        }
    }

    // AccountFormSheet calls this once it has saved the account it was handed (checkingAccount).
    override fun onComplete() {
        // A new account (none was there to restore the expenses on) takes them now that it has an id.
        if (pendingTransactions.isEmpty()) restoreTransactions()
        // Only the view refresh and button disabling are skipped when the name is empty.
        if (checkingAccount!!.name.isNotEmpty()) {
            updateAccountView()
            findViewById<TextView>(ViewIds.buttonEditAccount).run {
                setTextColor(ContextCompat.getColor(this@CreateAccountOnboardinActivity, R.color.text_bory2))
                isEnabled = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every event on this screen shares the name new_onboarding_create_account and differs
        // only in item_id.
        FirebaseAnalytics.getInstance(this).logEvent("new_onboarding_create_account", Bundle().apply {
            putString("item_id", "new_onboarding_create_account")
        })
        // Dark status bar icons are used only where supported; both branches lay the content out
        // under the status bar.
        if (AppUtils.supportsLightStatusBar()) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        setContentView(R.layout.create_account_onboarding_activity)

        findViewById<TextView>(ViewIds.buttonEditWallet).setOnClickListener {
            FirebaseAnalytics.getInstance(this).logEvent("new_onboarding_create_account", Bundle().apply {
                putString("item_id", "new_onboarding_edit_wallet")
            })
            EditWalletDialogFragment().apply {
                listener = this@CreateAccountOnboardinActivity
                show(supportFragmentManager, "editWalletDialog")
            }
        }

        findViewById<TextView>(ViewIds.buttonEditAccount).setOnClickListener {
            FirebaseAnalytics.getInstance(this).logEvent("new_onboarding_create_account", Bundle().apply {
                putString("item_id", "new_onboarding_edit_account")
            })
            // With no account yet, the form creates the checking account, as from the accounts list.
            if (checkingAccount == null) checkingAccount = Account().apply {
                type = AccountType.CHECKING_ACCOUNT
                color = "d5d5d5"
            }
            AccountFormSheet().apply {
                // The account is passed as a Serializable argument, and onComplete is the form's
                // callback once it is saved.
                arguments = Bundle().apply { putSerializable("account", checkingAccount) }
                setListener(this@CreateAccountOnboardinActivity)
            }.show(supportFragmentManager, "CreateAccountDialog")
        }

        findViewById<TextView>(ViewIds.buttonNext).setOnClickListener {
            // An offline tap shows the no-connection dialog instead of calling the presenter.
            if (NetworkUtils.isConnected(this)) {
                presenter.saveAccount(Ixreren.getUserAccount().remoteID, walletAccount)
            } else {
                showNetworkError(true)
            }
        }

        findViewById<ImageView>(ViewIds.buttonBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(ViewIds.accountWalletValue).text = defaultBalance.formatWithSymbol()
        // The wallet uses the "default" institution look and a zero balance until onAmountChanged
        // sets one.
        walletAccount.institutionId = "default"
        walletAccount.name = getString(R.string.institution_carteira)
        walletAccount.type = AccountType.GENERAL_ACCOUNT
        walletAccount.color = "d5d5d5"
        walletAccount.initialAmount = defaultBalance
        // Starts the load chain: showAccounts, then loadCategories and showCategories, which
        // restores the expenses.
        presenter.fetchAccounts(Ixreren.getUserAccount().remoteID, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    /**
     * Nothing happens if the account form is cancelled; checkingAccount keeps any blank account
     * the button made.
     */
    override fun onCancel() {
    }

    override fun loadAccounts(loading: Boolean, dataRequested: Boolean) {}
}
