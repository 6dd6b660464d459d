/*
 * Lets the user type a new balance for one account and records the difference as a single
 * adjustment transaction. onCreateDialog builds an AlertDialog around the binding and reads the
 * account and keyboard flag from arguments, then populateView fills the header and wires the
 * listeners. AmountTextWatcher keeps amount as the digits in the field and negative as whether the
 * field shows a minus. SaveClickListener applies that sign and calls sendAdjustment, which hands a
 * transaction to the presenter. Progress and outcome arrive through showLoading, onError and
 * onSuccess, and onSuccess passes the signed amount to the listener.
 */
package app.balance

import accounts2.AccountFormView
import accounts2.AccountPresenter
import androidx.core.content.ContextCompat
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.binding.AccountEditBalanceDialogBinding
import app.ui.Money
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.TransactionType
import com.squareup.picasso.Picasso
import org.joda.time.DateTime
import kotlin.math.abs

class AdjustBalanceDialog : androidx.fragment.app.DialogFragment(), AccountFormView {

    private var binding: AccountEditBalanceDialogBinding? = null
    private val presenter: AccountPresenter by lazy { AccountPresenter(this) }
    /**
     * Throws if read before onCreateDialog assigns binding.
     */
    private val viewBinding: AccountEditBalanceDialogBinding get() = binding!!

    private var account: Account? = null
    private var listener: AccountFormCallback? = null
    /**
     * Holds the unsigned digit value while the user types; SaveClickListener turns it into the
     * signed target balance just before saving.
     */
    private var amount: Long = 0
    private var negative: Boolean = false
    private var showKeyboard: Boolean = false

    /**
     * These AccountFormView callbacks do nothing in this dialog.
     */
    override fun showNameRequired() = Unit
    override fun showInstitutionRequired() = Unit

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Asks for the soft keyboard to stay visible while the dialog window is shown.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.dispose()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AlertDialog.Builder(requireContext()).let {
            binding = AccountEditBalanceDialogBinding.inflate(layoutInflater)
            it.setView(viewBinding.root)
            val dialog: Dialog = it.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.setBackgroundDrawableResource(R.drawable.button_white_round_corner_8dp)
            (arguments?.get("account") as? Account).let { account ->
                this.account = account
            }
            showKeyboard = arguments?.getBoolean("showKeyboard") ?: false
            populateView()
            return dialog
        }
    }

    private fun populateView() {
        val viewBinding = viewBinding
        // Read again from arguments here, so a missing or non-Account value leaves the header
        // views as the layout defines them.
        account = arguments?.get("account") as? Account
        account?.let {
            viewBinding.accountType.visibility = View.VISIBLE
            // Any type other than saving or checking, GENERAL_ACCOUNT included, gets the
            // institution_carteira label.
            val accountType = when (it.type) {
                AccountType.SAVING_ACCOUNT -> getString(R.string.saving_account)
                AccountType.CHECKING_ACCOUNT -> getString(R.string.checking_account)
                else -> getString(R.string.institution_carteira)
            }
            viewBinding.accountType.text = accountType
            viewBinding.textNameAccount.text = it.name

            // An institutionId of "default" shows a tinted color circle and an icon, and any other
            // shows a logo image. A '#' is prepended to the color before parsing, so
            // Color.parseColor throws unless the stored value is a hex color it accepts.
            if ("default" == it.institutionId) {
                viewBinding.accountColor.drawable.setTint(Color.parseColor("#${it.color}"))
                viewBinding.accountColor.visibility = View.VISIBLE
                viewBinding.accountIcon.visibility = View.VISIBLE
                viewBinding.accountIcon.setImageResource(it.getImageDisplay(requireContext()))
                // INVISIBLE keeps the image's space in the layout, unlike the GONE used for the
                // circle and icon in the other branch.
                viewBinding.accountImage.visibility = View.INVISIBLE
            } else {
                viewBinding.accountImage.visibility = View.VISIBLE
                viewBinding.accountColor.visibility = View.GONE
                viewBinding.accountIcon.visibility = View.GONE
                if (it.institution != null) {
                    Picasso.get()
                        .load(it.institution!!.rightLogoPath)
                        .placeholder(R.drawable.default_account)
                        .into(viewBinding.accountImage)
                } else {
                    viewBinding.accountImage.setImageResource(R.drawable.default_account)
                }
            }

        }

        viewBinding.textCurrency.text = Ixreren.getUserAccount().settings.currencyObj.symbol
        viewBinding.buttonSave.isEnabled = false

        viewBinding.amountWallet.setOnFocusChangeListener(AmountFocusListener(viewBinding, this))

        viewBinding.amountWallet.setCurrency(Ixreren.getUserAccount().settings.currencyObj.code)
        viewBinding.amountWallet.setShowSymbol(false)
        viewBinding.amountWallet.setText("0")
        // The watcher is added after setText("0"), so that initial text does not run it and the
        // save button stays disabled until the user edits.
        viewBinding.amountWallet.addTextChangedListener(AmountTextWatcher(viewBinding, this))

        //abre o teclado automaticamente
        if (showKeyboard) viewBinding.amountWallet.post(FocusRequestRunnable(viewBinding))

        viewBinding.closeButton.setOnClickListener {
            dismiss()
        }

        viewBinding.buttonSave.setOnClickListener(SaveClickListener(viewBinding, this))

        viewBinding.buttonSignal.setOnClickListener(SignToggleListener(viewBinding, this))
    }

    override fun showLoading() {
        // Swaps the done icon for the spinner; onError swaps them back so the user can retry.
        viewBinding.imgDone.visibility = View.GONE
        viewBinding.progress.visibility = View.VISIBLE
    }

    override fun onError(isConnectionError: Boolean) {
        viewBinding.progress.visibility = View.GONE
        viewBinding.imgDone.visibility = View.VISIBLE
        Toast.makeText(
            context,
            if (isConnectionError) getString(R.string.you_are_not_connected_to_the_internet)
            else getString(R.string.error_message_default),
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onSuccess() {
        // amount here is the signed target balance set by SaveClickListener, not the difference
        // stored in the transaction.
        listener?.onBalanceChanged(amount)
        dismissAllowingStateLoss()
    }

    fun setListener(listener: AccountFormCallback) {
        this.listener = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("account", account)
        super.onSaveInstanceState(outState)
    }

    private fun sendAdjustment() {
        /* Preenche os dados da transacao*/
        val transaction = Transaction()
        // Throws if no account came in arguments. The sign of the difference picks the type:
        // balance 500 with target 800 gives an income (RECEITA) of 300, and target -200 gives an
        // expense (DESPESA) of 700. Equal values take the expense branch with an amount of 0.
        val account = this.account!!
        //Transacao do tipo receita se o novo saldo for maior que o saldo atual.
        if (account.balance < amount) {
            /* Cria uma receita para ajustar o saldo*/
            transaction.activityType = TransactionType.RECEITA
            transaction.amount = Money(amount - account.balance)
        } else {
            /* Cria uma despesa para ajustar o saldo*/
            transaction.activityType = TransactionType.DESPESA
            transaction.amount = Money(account.balance - amount)
        }

        transaction.description = getString(R.string.adjust_balance_title)
        if (transaction.activityType == TransactionType.DESPESA) {
            // Only expense amounts go through makeNegative; income amounts are kept as computed.
            transaction.amount.makeNegative()
        }
        transaction.date = DateTime.now()
        // Fixed type tag set on every adjustment, alongside the adjust_balance_title description.
        transaction.type = "InitialAmount"
        transaction.account = account
        transaction.accountId = account.remoteId
        transaction.isDone = true
        val fromAccount = Ixreren.getUserAccount()
        transaction.userAccountId = fromAccount.remoteID
        transaction.generateUUID()
        // The transaction is marked done and unsynced with a fresh UUID, then passed to the
        // presenter along with the user account's remoteID.
        transaction.isSync = false

        /* Salva a transacao */
        presenter.updateTransaction(Ixreren.getUserAccount().remoteID, transaction)
    }

    private class FocusRequestRunnable(
        private val viewBinding: AccountEditBalanceDialogBinding
    ) : Runnable {
        override fun run() {
            viewBinding.amountWallet.requestFocusFromTouch()
        }
    }

    private class SignToggleListener(
        private val viewBinding: AccountEditBalanceDialogBinding,
        private val dialog: AdjustBalanceDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // With no minus in the field, the text is rebuilt as '-' plus currencyText and the
            // button gets the active tint. Otherwise every '-' is removed and the tint turns
            // inactive. Each setText runs AmountTextWatcher, which updates negative to match.
            if (!viewBinding.amountWallet.text.toString().contains("-")) {
                viewBinding.buttonSignal.drawable
                    .setTint(ContextCompat.getColor(dialog.requireContext(), R.color.adjust_balance_simbol_color))

                viewBinding.amountWallet.setText("-${viewBinding.amountWallet.currencyText}")
            } else {
                viewBinding.amountWallet.currencyText.let { text ->
                    viewBinding.amountWallet.setText(text.replace("-", ""))
                }

                viewBinding.buttonSignal.drawable
                    .setTint(ContextCompat.getColor(dialog.requireContext(), R.color.adjust_balance_simbol_color_inactve))
            }
        }
    }

    private class SaveClickListener(
        private val viewBinding: AccountEditBalanceDialogBinding,
        private val dialog: AdjustBalanceDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            viewBinding.imgDone.visibility = View.GONE
            viewBinding.progress.visibility = View.VISIBLE
            // Example: digits 1250 with a minus shown give -1250, and give 1250 without one. abs
            // keeps a second tap after an error from flipping a value that is already signed.
            dialog.amount = if (dialog.negative) -abs(dialog.amount) else abs(dialog.amount)
            dialog.sendAdjustment()
        }
    }

    private class AmountFocusListener(
        private val viewBinding: AccountEditBalanceDialogBinding,
        private val dialog: AdjustBalanceDialog
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            // While an account is present the amount layout is never marked selected; only with a
            // null account does it follow focus.
            viewBinding.layoutAmount.isSelected = if (dialog.account != null) false else hasFocus
        }
    }

    private class AmountTextWatcher(
        private val viewBinding: AccountEditBalanceDialogBinding,
        private val dialog: AdjustBalanceDialog
    ) : TextWatcher {
        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            // negative follows a '-' anywhere in the text. Every non-digit is stripped, so
            // "-1.234,56" yields 123456, and amount is never negative at this point.
            dialog.negative = sequence.contains("-")
            val value = sequence.toString().replace("[^0-9]".toRegex(), "")
            // With no digits left, for example a lone "-", save is disabled and amount resets to
            // 0. parseLong throws NumberFormatException on a digit string too long for a Long.
            if (value.isNotEmpty()) {
                viewBinding.buttonSave.isEnabled = true
                viewBinding.buttonSave.background =
                    ContextCompat.getDrawable(dialog.context!!, R.drawable.expenses_ok_green)
                dialog.amount = java.lang.Long.parseLong(value)
            } else {
                viewBinding.buttonSave.isEnabled = false
                viewBinding.buttonSave.background =
                    ContextCompat.getDrawable(dialog.context!!, R.drawable.expenses_ok_gray)
                dialog.amount = 0
            }
        }
        override fun afterTextChanged(editable: Editable) = Unit
    }

}
