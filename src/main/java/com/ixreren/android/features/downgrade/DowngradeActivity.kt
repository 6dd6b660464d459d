/*
 * Lets the user choose which accounts (at most two) and which credit card stay enabled after a
 * downgrade, then sends those choices to AccountsPresenter. On each resume the presenter loads the
 * user's accounts and cards and returns them through showAccountsAndCards. updateLayout then hides
 * any picker with nothing to choose and fills that selection automatically. Tapping a picker
 * records it in selectedView and opens AccountsBottomSheet, whose callback onCardSelected uses
 * selectedView to decide which slot to fill. Save checks the slots before calling
 * updateItemsEnable, and showDowngradeSuccess restarts MainActivity in a new task.
 */
package com.ixreren.android.features.downgrade

import accounts.AccountsPresenter
import accounts.AccountsView
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.accountsheet.AccountsBottomSheet
import color.ColorUtils
import app.dialog.MessageDialog
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser
import com.ixreren.android.features.main.MainActivity
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountObj
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.UserAccount
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class DowngradeActivity : AppCompatActivity(), AccountsView,
    AccountsBottomSheet.AccountSelectionListener {

    /**
     * Replaced as a whole by showAccountsAndCards; updateLayout and the save checks read their
     * sizes.
     */
    private var accounts: List<Account> = listOf()
    private var creditCards: List<CreditCard> = listOf()
    /**
     * The picker layout tapped last. onCardSelected compares its id to choose the slot, and it
     * stays set after a selection.
     */
    private var selectedView: View? = null
    /**
     * The chosen accounts, or null until picked or filled by updateLayout; on save only their
     * remoteIds are sent.
     */
    private var accountOne: Account? = null
    private var accountTwo: Account? = null
    private var creditCard: CreditCard? = null
    /**
     * Created on first access with this activity as its view, so onResume or onDestroy builds it.
     */
    private val presenter: AccountsPresenter by lazy { AccountsPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.downgrade_activity)
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        val account: UserAccount = Ixreren.getUserAccount()
        // Runs on every resume, so the lists are reloaded each time the screen returns. The
        // results arrive through showAccountsAndCards or showNetworkError.
        presenter.loadAccountsAndCards(account.remoteID)
    }

    private fun updateLayout() {
        // With two or fewer accounts there is nothing to choose, so the pickers are hidden and
        // every account is kept automatically. An empty list leaves both account slots null.
        if (accounts.size <= 2) {
            val labelAccountOne: TextView = findViewById(R.id.textLabelOne)
            labelAccountOne.visibility = View.GONE
            val layoutAccountOne: ConstraintLayout = findViewById(R.id.layoutAccountOne)
            layoutAccountOne.visibility = View.GONE
            val labelAccountTwo: TextView = findViewById(R.id.textLabelTwo)
            labelAccountTwo.visibility = View.GONE
            val layoutAccountTwo: ConstraintLayout = findViewById(R.id.layoutAccountTwo)
            layoutAccountTwo.visibility = View.GONE

            if (accounts.size == 2) {
                accountOne = accounts[0]
                accountTwo = accounts[1]
            } else if (accounts.isNotEmpty()) accountOne = accounts[0]
        }
        // With one card or none there is nothing to pick, so the card picker is hidden and a
        // single card is selected automatically.
        if (creditCards.size <= 1) {
            val labelCreditCard: TextView = findViewById(R.id.textLabelCredit)
            labelCreditCard.visibility = View.GONE
            val layoutCreditCards: ConstraintLayout = findViewById(R.id.layoutCreditCards)
            layoutCreditCards.visibility = View.GONE

            if (creditCards.isNotEmpty()) creditCard = creditCards[0]
        }
        // The loading overlay is removed only after the pickers have been hidden and filled.
        hideLoading()
    }

    private fun setupListeners() {
        val title = getString(R.string.downgrade_title)
        // Everything before the first line break is colored green and the break is removed. For
        // "AB\nCD", positionLine is 2, the text becomes "ABCD" and the span covers "AB". Without a
        // break, indexOf returns -1, which setSpan rejects, so the string resource must contain
        // one.
        val positionLine = title.indexOf("\n")
        val titleSimple = title.replace("\n", "")
        val titleString: Spannable = SpannableString(titleSimple)
        val colorEffect =
            ForegroundColorSpan(ColorUtils.getColor(this, R.color.window_downgrade_text_green))
        titleString.setSpan(colorEffect, 0, positionLine, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val textTitle: TextView = findViewById(R.id.textTitle)
        textTitle.text = titleString
        val imageClose: ImageView = findViewById(R.id.imageClose)
        imageClose.setOnClickListener { onBackPressed() }

        val layoutAccountOne: ConstraintLayout = findViewById(R.id.layoutAccountOne)
        // Both account pickers open the sheet with showAccounts set to true; only the credit card
        // picker below passes false.
        layoutAccountOne.setOnClickListener {
            selectedView = it
            val bottomSheet = AccountsBottomSheet().apply {
                arguments = Bundle().apply { putBoolean("showAccounts", true) }
            }
            bottomSheet.setListener(this)
            bottomSheet.show(supportFragmentManager, "dialog")
        }

        val layoutAccountTwo: ConstraintLayout = findViewById(R.id.layoutAccountTwo)
        layoutAccountTwo.setOnClickListener {
            selectedView = it
            val bottomSheet = AccountsBottomSheet().apply {
                arguments = Bundle().apply { putBoolean("showAccounts", true) }
            }
            bottomSheet.setListener(this)
            bottomSheet.show(supportFragmentManager, "dialog")
        }

        val layoutCreditCard: ConstraintLayout = findViewById(R.id.layoutCreditCards)
        layoutCreditCard.setOnClickListener {
            selectedView = it
            val bottomSheet = AccountsBottomSheet().apply {
                arguments = Bundle().apply { putBoolean("showAccounts", false) }
            }
            bottomSheet.setListener(this)
            bottomSheet.show(supportFragmentManager, "dialog")
        }

        val buttonSave: TextView = findViewById(R.id.buttonSave)
        buttonSave.setOnClickListener {
            // Rejects the same account chosen in both slots, compared by remoteId.
            if (accountOne != null && accountTwo != null && accountOne?.remoteId ==
                accountTwo?.remoteId
            ) {
                val message = getString(R.string.downgrade_error_accounts)
                showMessageDialog(message)
                return@setOnClickListener
            }
            // With two or more accounts both slots are required. With exactly two, updateLayout
            // has already filled them.
            if (accounts.size >= 2 && (accountOne == null || accountTwo == null)) {
                val message = getString(R.string.downgrade_error_accounts_size)
                showMessageDialog(message)
                return@setOnClickListener
            }
            // With one account, accountOne was filled by updateLayout, so this passes. With no
            // accounts both slots are null and the error is shown.
            if (accounts.size < 2 && accountOne == null && accountTwo == null) {
                val message = getString(R.string.downgrade_error_accounts_size)
                showMessageDialog(message)
                return@setOnClickListener
            }
            // A card is required only when there was more than one to choose from. With no cards,
            // creditCardIds is sent empty.
            if (creditCards.size > 1 && creditCard == null) {
                val message = getString(R.string.downgrade_error_credit)
                showMessageDialog(message)
                return@setOnClickListener
            }
            // listOfNotNull drops empty slots, so keeping one account sends a single ID.
            val accountIds = listOfNotNull(accountOne?.remoteId, accountTwo?.remoteId)
            val creditCardIds = listOfNotNull(creditCard?.remoteId)
            presenter.updateItemsEnable(ItemsEnableInDowngradeUser(accountIds, creditCardIds))
        }

        val emptyOption: TextView = findViewById(R.id.emptyOption)
        // The empty-option text opens the support screen rather than saving anything.
        emptyOption.setOnClickListener { AppUtils.openSupport(this) }
    }

    /**
     * Fills one picker row from the chosen item. Items whose institutionId is "default" get a
     * tinted color dot and a card icon. Any other item gets its institution logo, with default_cc
     * as the placeholder, or default_cc when there is no institution.
     */
    private fun bindAccountView(
        accountLogo: ImageView,
        accountColor: ImageView,
        accountCard: ImageView,
        accountName: TextView,
        selectedAccount: AccountObj,
        name: String
    ) {
        if ("default" == selectedAccount.institutionId) {
            // color is stored without the leading '#': "FF0000" becomes "#FF0000".
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            accountColor.drawable.setTint(Color.parseColor("#${selectedAccount.color}"))
            accountColor.visibility = View.VISIBLE
            accountCard.visibility = View.VISIBLE
            accountCard.setImageResource(R.drawable.ic_credit_card_black_24dp)
            // INVISIBLE rather than GONE keeps the logo's space so the row layout does not shift.
            accountLogo.visibility = View.INVISIBLE
        } else {
            accountLogo.visibility = View.VISIBLE
            accountColor.visibility = View.GONE
            accountCard.visibility = View.GONE
            if (selectedAccount.institution != null) {
                val logo: String = selectedAccount.institution!!.rightLogoPath
                Picasso.get()
                    .load(logo)
                    .placeholder(R.drawable.default_cc)
                    .into(accountLogo)
            } else accountLogo.setImageDrawable(
                ColorUtils.getDrawable(this, R.drawable.default_cc)
            )
        }
        accountName.text = name
    }

    private fun showMessageDialog(message: String) {
        val messageDialog = MessageDialog()
        messageDialog.setHeader(message)
        messageDialog.show(supportFragmentManager, "DialogMessage")
    }

    /**
     * Ignored: this screen uses only the combined showAccountsAndCards callback.
     */
    override fun showAccounts(accounts: List<Account>) {
        // no-op
    }

    override fun showCreditCards(creditCards: List<CreditCard>) {
        // no-op
    }

    override fun showAccountsAndCards(parResult: Pair<List<Account>, List<CreditCard>>) {
        accounts = parResult.first
        creditCards = parResult.second
        updateLayout()
    }

    /**
     * Receives an Account or a CreditCard from the bottom sheet. Both are cast to AccountObj for
     * display, and any other type throws ClassCastException at the casts.
     */
    override fun onCardSelected(accountCard: Any) {
        val isAccount: Boolean = accountCard is Account
        val name = (accountCard as? Account)?.name ?: (accountCard as CreditCard).name
        // A null selectedView, or any id other than the two account layouts, falls through to the
        // credit card slot.
        when (selectedView?.id) {
            findViewById<ConstraintLayout>(R.id.layoutAccountOne).id -> {
                val accountLogo: CircleImageView = findViewById(R.id.accountOneImage)
                val accountColor: ImageView = findViewById(R.id.accountOneColor)
                val accountIcon: ImageView = findViewById(R.id.accountOneIcon)
                val accountName: TextView = findViewById(R.id.accountOneName)
                bindAccountView(
                    accountLogo, accountColor, accountIcon, accountName,
                    accountCard as AccountObj, name
                )
                // If the sheet returns a card for an account slot, the row still shows it but
                // accountOne is cleared, so the save checks treat the slot as empty.
                accountOne = if (isAccount) accountCard as Account else null
            }
            findViewById<ConstraintLayout>(R.id.layoutAccountTwo).id -> {
                val accountLogo: CircleImageView = findViewById(R.id.accountTwoImage)
                val accountColor: ImageView = findViewById(R.id.accountTwoColor)
                val accountIcon: ImageView = findViewById(R.id.accountTwoIcon)
                val accountName: TextView = findViewById(R.id.accountTwoName)
                bindAccountView(
                    accountLogo, accountColor, accountIcon, accountName,
                    accountCard as AccountObj, name
                )
                accountTwo = if (isAccount) accountCard as Account else null
            }
            else -> {
                val accountLogo: CircleImageView = findViewById(R.id.creditImage)
                val accountColor: ImageView = findViewById(R.id.creditColor)
                val accountIcon: ImageView = findViewById(R.id.creditIcon)
                val accountName: TextView = findViewById(R.id.creditName)
                bindAccountView(
                    accountLogo, accountColor, accountIcon, accountName,
                    accountCard as AccountObj, name
                )
                // Likewise, an account chosen in the card slot leaves creditCard null.
                creditCard = if (!isAccount) accountCard as CreditCard else null
            }
        }
    }

    override fun showLoading() {
        val layoutProgress: LinearLayout = findViewById(R.id.layoutProgress)
        layoutProgress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        val layoutProgress: LinearLayout = findViewById(R.id.layoutProgress)
        layoutProgress.visibility = View.GONE
    }

    override fun showNetworkError(connectionError: Boolean) {
        hideLoading()
        // A connection error shows the no-connection text; any other failure shows the default
        // error message.
        when {
            connectionError -> {
                val message = getString(R.string.no_connection)
                showMessageDialog(message)
            }
            else -> {
                val message = getString(R.string.error_message_default)
                showMessageDialog(message)
            }
        }
    }

    override fun showDowngradeSuccess() {
        finish()
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK discards the current task, so Back from MainActivity
        // cannot return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
}
