/*
 * A dialog where the user types a balance, then either records a balance-adjustment transaction,
 * sets it as an account's initial amount, or only reports the amount to a listener. bindViews
 * reads the "adjustBalance" and "account" arguments, fills the account header, and wires the
 * amount field, the sign toggle, close and save. A text watcher keeps the digit value in balance
 * and the minus flag in negative, and save combines the two. Saving goes through WalletPresenter
 * with this fragment as its WalletView, so showSuccess, loadAccounts and showNetworkError decide
 * whether the dialog closes or save is re-enabled. onDestroy detaches the presenter.
 */
package app.wallet.onboarding

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import app.presenter.WalletPresenter
import app.presenter.WalletView
import app.ui.Money

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Category
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.CurrencyEditText
import com.ixreren.android.utils.TransactionType
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.joda.time.DateTime

import kotlin.math.abs

class EditWalletDialogFragment : DialogFragment(), WalletView {

    /**
     * Built on first use, with this fragment as the view that receives its results.
     */
    private val presenter by lazy { WalletPresenter(this) }
    /**
     * Stays null when no account argument is given; save then only reports the amount and
     * dismisses.
     */
    private var account: Account? = null
    /**
     * Set by the host; every call goes through ?. so it may stay unset.
     */
    var listener: BalanceChangeListener? = null
    /**
     * Magnitude built from every digit in the field, so separators vanish: text 12,50 gives 1250.
     * The sign is applied only on save.
     */
    private var balance: Long = 0
    /**
     * True whenever the field text contains a minus sign, wherever it is.
     */
    private var negative = false
    /**
     * Chooses whether save records an adjustment transaction or rewrites the account's initial
     * amount.
     */
    private var adjustBalance = false


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialog.Builder(context!!)

        val view = LayoutInflater.from(context)
            .inflate(R.layout.edit_wallet_onboarding_dialog, null)
        builder.setView(view)
        bindViews(view)

        // Cria o AlertDialog
        val alertDialog: AlertDialog = builder.create()
        // Outside taps don't close it, so leaving goes through the close button, which notifies
        // the listener, or through the presenter callbacks.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.button_white_round_corner_8dp)

        return alertDialog
    }

    private fun bindViews(view: View) {
        adjustBalance = arguments?.getBoolean("adjustBalance") ?: false
        account = arguments?.get("account") as? Account
        // The header is filled only when an account was passed; otherwise the layout's defaults
        // stay.
        account?.let {
            val accountType = view.findViewById<TextView>(R.id.accountType)
            accountType.visibility = View.VISIBLE
            // Checking and saving accounts get their own labels; every other type gets the wallet
            // label.
            view.findViewById<TextView>(R.id.accountType).text = when (it.type) {
                AccountType.CHECKING_ACCOUNT -> view.context.getString(R.string.checking_account)
                AccountType.SAVING_ACCOUNT -> view.context.getString(R.string.saving_account)
                else -> view.context.getString(R.string.institution_carteira)
            }
            view.findViewById<TextView>(R.id.textNameAccount).text = it.name
            view.findViewById<TextView>(R.id.textDetails2).visibility = View.GONE
            view.findViewById<TextView>(R.id.textDetails).text = getString(R.string.wallet_edit_account_balance)


            // Accounts with institutionId "default" show a tinted swatch and icon. Others show a
            // round logo. The stored color must be hex digits without '#', or parseColor throws.
            if ("default" == it.institutionId) {
                view.findViewById<ImageView>(R.id.accountColor).drawable.setTint(Color.parseColor("#" + it.color))
                view.findViewById<ImageView>(R.id.accountColor).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.accountIcon).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.accountIcon).setImageResource(it.getImageDisplay(view.context))
                // INVISIBLE rather than GONE, so the image keeps its space in the layout.
                view.findViewById<CircleImageView>(R.id.accountImage).visibility = View.INVISIBLE
            } else {
                view.findViewById<CircleImageView>(R.id.accountImage).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.accountColor).visibility = View.GONE
                view.findViewById<ImageView>(R.id.accountIcon).visibility = View.GONE
                if (null != it.institution) {
                    val url = it.institution!!.rightLogoPath
                    // The placeholder is shown until the logo loads.
                    Picasso.get().load(url).placeholder(R.drawable.default_account)
                        .into(view.findViewById<CircleImageView>(R.id.accountImage))
                } else {
                    view.findViewById<CircleImageView>(R.id.accountImage).setImageResource(R.drawable.default_account)
                }
            }
        }

        view.findViewById<TextView>(R.id.textCurrency).text = Ixreren.getUserAccount().settings.currencyObj.symbol
        // Save stays off until the watcher sees at least one digit.
        view.findViewById<FrameLayout>(R.id.buttonSave).isEnabled = false

        view.findViewById<CurrencyEditText>(R.id.amountWallet).onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    view.findViewById<ConstraintLayout>(R.id.layoutAmount).setSelected(if (account != null) false else hasFocus)
                }
        view.findViewById<CurrencyEditText>(R.id.amountWallet).setCurrency(Ixreren.getUserAccount().settings.currencyObj.code)
        view.findViewById<CurrencyEditText>(R.id.amountWallet).setAllowNegative(false)
        // This runs before the watcher is attached, so the 0 does not enable save.
        view.findViewById<CurrencyEditText>(R.id.amountWallet).setText("0")
        view.findViewById<CurrencyEditText>(R.id.amountWallet).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The watcher runs on every edit, including the sign toggle's setText. It keeps
            // balance, negative and the save button in step.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // a minus sign anywhere marks the amount as negative
                negative = s.contains("-")
                // keep only the digits
                val newValue: String = s.toString().replace("[^0-9]".toRegex(), "")
                // Any digit enables save, zero included: text "0" enables it with balance 0.
                if (newValue.isNotEmpty()) {
                    view.findViewById<FrameLayout>(R.id.buttonSave).isEnabled = true
                    view.findViewById<FrameLayout>(R.id.buttonSave).background =
                        ContextCompat.getDrawable(view.context!!, R.drawable.expenses_ok_green)
                    balance = newValue.toLong()
                } else {
                    view.findViewById<FrameLayout>(R.id.buttonSave).isEnabled = false
                    view.findViewById<FrameLayout>(R.id.buttonSave).background =
                        ContextCompat.getDrawable(view.context!!, R.drawable.expenses_ok_gray)
                    balance = 0
                }
            }
        })

        view.findViewById<ImageView>(R.id.buttonClose).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        // Disabling the button and swapping the check for a spinner blocks repeat submits.
        // showNetworkError undoes this.
        view.findViewById<FrameLayout>(R.id.buttonSave).setOnClickListener {
            it.isEnabled = false
            view.findViewById<ImageView>(R.id.imgDone).visibility = View.GONE
            view.findViewById<CircleProgressBar>(R.id.progress).visibility = View.VISIBLE

            // Example: text -12,50 gives 1250 with negative true, so 1250 becomes -1250. abs
            // matters when save runs again after a network error, since balance is already signed
            // then.
            balance = if (negative) -abs(balance) else abs(balance)

            if (adjustBalance) {
                submitAdjustment()
            } else {
                // The listener hears the amount before any save. With no account, the dialog
                // dismisses right away.
                listener?.onAmountChanged(balance)
                account?.let {
                    it.initialAmount = Money(balance)
                    presenter.updateAccount(Ixreren.getUserAccount().remoteID, it)
                }
                    ?: dismiss()
            }

        }

        // Removes or prepends a minus to the field's currency text and tints the icon to match.
        // The resulting text change updates negative through the watcher.
        view.findViewById<ImageView>(R.id.buttonSignal).setOnClickListener {
            if (view.findViewById<CurrencyEditText>(R.id.amountWallet).text.toString().contains("-")) {
                view.findViewById<CurrencyEditText>(R.id.amountWallet).setText(
                    view.findViewById<CurrencyEditText>(R.id.amountWallet).currencyText.replace("-", "")
                )
                view.findViewById<ImageView>(R.id.buttonSignal).drawable.setTint(
                    ContextCompat.getColor(
                    view.context, R.color.adjust_balance_simbol_color_inactve)
                )
            } else {
                view.findViewById<ImageView>(R.id.buttonSignal).drawable.setTint(
                    ContextCompat.getColor(
                    view.context, R.color.adjust_balance_simbol_color)
                )
                view.findViewById<CurrencyEditText>(R.id.amountWallet).setText(
                    "-" + view.findViewById<CurrencyEditText>(R.id.amountWallet).currencyText
                )
            }
        }
    }

    /**
     * Records the gap between the account's stored balance and the entered one. Example: stored
     * 1000, entered 1500 gives RECEITA of 500; entered 700 gives DESPESA of 300. Equal values give
     * DESPESA of 0. It requires account to be set.
     */
    private fun submitAdjustment() {
        val t = Transaction().apply {
            if (this@EditWalletDialogFragment.account!!.balance < this@EditWalletDialogFragment.balance) {
                activityType = TransactionType.RECEITA
                amount = Money(this@EditWalletDialogFragment.balance - this@EditWalletDialogFragment.account!!.balance)
            } else {
                activityType = TransactionType.DESPESA
                amount = Money(this@EditWalletDialogFragment.account!!.balance - this@EditWalletDialogFragment.balance)
            }
            description = getString(R.string.adjust_balance_title)

            // Expense amounts are stored negative, so the 300 above becomes -300.
            if (activityType == TransactionType.DESPESA) {
                amount.makeNegative()
            }

            date = DateTime.now()
            // Marked done and unsynced with a fresh UUID before the presenter saves it.
            type = "InitialAmount"
            account = this@EditWalletDialogFragment.account!!
            accountId = this@EditWalletDialogFragment.account!!.remoteId

            isDone = true

            userAccountId = Ixreren.getUserAccount().remoteID

            generateUUID()
            isSync = false
        }

        presenter.updateTransaction(Ixreren.getUserAccount().remoteID, t)
    }

    /**
     * Reverts the save handler's spinner and disabled state so the user can retry. The message
     * depends on offline.
     */
    override fun showNetworkError(offline: Boolean) {
        dialog?.findViewById<CircleProgressBar>(R.id.progress)?.visibility = View.GONE
        dialog?.findViewById<ImageView>(R.id.imgDone)?.visibility = View.VISIBLE
        dialog?.findViewById<FrameLayout>(R.id.buttonSave)?.isEnabled = true
        Toast.makeText(
            context,
            if (offline) getString(R.string.you_are_not_connected_to_the_internet) else getString(R.string.error_message_default),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Reports onCancel, not onAmountChanged. dismissAllowingStateLoss still closes the dialog if
     * state was already saved.
     */
    override fun showSuccess() {
        listener?.onCancel()
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching on destroy stops presenter results from reaching a dead fragment.
        presenter.detach()
    }

    /**
     * Empty, as the save button's spinner already shows progress.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The dialog closes when the presenter asks for an account reload; both flags are ignored.
     */
    override fun loadAccounts(baseActivity: Boolean, showMessage: Boolean) {
        dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("account", account)
        // The flag is written only when true.
        if (adjustBalance) outState.putBoolean("adjustBalance", true)
        super.onSaveInstanceState(outState)
    }

    /**
     * These view callbacks are empty, as this dialog shows no lists.
     */
    override fun showCategories(categories: List<Category>) {
    }

    override fun showAccounts(accounts: List<Account>) {
    }

    override fun showCategoryGroups(essentialCategories: Pair<List<Category>, List<Category>>) {
    }

    override fun showTransactionsSaved() {
    }
}
