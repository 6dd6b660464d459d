/*
 * Shows a dialog for paying a credit-card invoice and hands the resulting Transaction to a
 * PaymentListener when OK is pressed. setInvoice and setListener are called before showing.
 * onCreateDialog then prefills the amount from the invoice balance and asks InvoicePayPresenter to
 * load a default category and account. Those arrive back on the main thread through the
 * SelectionListener callbacks. The account, category and date pickers write into one lazily
 * created Transaction, which savePayment completes, signs by the invoice balance and passes on.
 */
package app.payment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.accounts.select.AccountSelectDialog
import app.category2.CategoryDialogFragment
import app.dialog.DatePickerFragment
import app.ui.Money
import app.ui.MoneyTextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.Invoice
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.TransactionType
import org.joda.time.DateTime

class InvoicePayDialog : DialogFragment(), View.OnClickListener,
    DatePickerFragment.DateSelectionListener, CategoryDialogFragment.CategorySelectionListener,
    AccountSelectDialog.SelectionCallback, SelectionListener {

    /**
     * Stays null until setInvoice is called or the invoice is restored from saved state. If it is
     * still null, savePayment shows an error toast.
     */
    private var invoice: Invoice? = null
    /**
     * Not written to the saved state, so after recreation it is null unless set again, and the
     * finished transaction is then dropped.
     */
    private var listener: PaymentListener? = null
    /**
     * Assigned in onCreateDialog; every view lookup in the callbacks depends on it having run.
     */
    private lateinit var rootView: View

    /**
     * One Transaction per dialog instance. It collects the date, category and account choices
     * until savePayment fills the rest.
     */
    private val transactionLazy = lazy { Transaction() }
    /**
     * The presenter holds this dialog as its SelectionListener until detach is called in
     * onDestroy.
     */
    private val presenterLazy = lazy {
        InvoicePayPresenter(this)
    }

    private fun savePayment() {
        // The length counts the formatted text, including the symbol and separators. Longer input
        // makes this method return without building a transaction.
        if (rootView.findViewById<EditText>(R.id.amount).text.length > 15) {
            return
        }

        // Requires a chosen account or card. applyAccountSelection zeroes both ids before setting
        // exactly one.
        if (transaction.accountId <= 0 && transaction.creditCardId <= 0) {
            return
        }

        if (invoice != null) {
            val invoice = invoice!!
            // A fresh UUID is generated on every save.
            transaction.generateUUID()
            transaction.isDone = true
            transaction.isSync = false
            transaction.type = "CreditCardBillsPayment"
            transaction.paidCreditCardId = invoice.creditCardId
            transaction.paidCreditCardInvoiceId = invoice.invoiceId

            // get the amount
            var amount = rootView.findViewById<EditText>(R.id.amount).text.toString()
            // Strips everything but digits, so "$1,234.56" becomes "123456". That whole number is
            // passed to Money as one Long.
            amount = amount.replace("[^0-9]".toRegex(), "")
            // If no digits remain, transaction.amount keeps whatever value it already had.
            if (amount.isNotEmpty()) {
                transaction.amount = Money(amount.toLong(), Ixreren.getUserAccount().settings.currencyObj.code)
            }

            // The typed digits are never negative, so the sign comes only from the balance. A
            // negative balance becomes an expense with a negated amount. Otherwise it is income
            // with a positive amount.
            if (invoice.balance!!.isNegative) {
                // get the amount negative
                transaction.activityType = TransactionType.DESPESA
                transaction.amount!!.makeNegative()
            } else {
                // get the amount positive
                transaction.activityType = TransactionType.RECEITA
            }

            // Resulting text: the localized label, a space, then the invoice's label.
            transaction.description =
                resources.getString(R.string.invoice_payment_label) + " " + invoice?.invoiceLabel

            val newTransaction = transaction
            // If no listener is set, the transaction is discarded, but the dialog still closes.
            listener?.onTransactionReady(newTransaction)
            dismiss()
        } else {
            Toast.makeText(
                activity,
                getString(R.string.error_message_default),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
        }
    }

    /**
     * isAccount is ignored because applyAccountSelection checks the object's type itself.
     */
    override fun onAccountSelected(accountOrCard: Any, isAccount: Boolean) {
        applyAccountSelection(accountOrCard)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        val builder = AlertDialog.Builder(activity!!, R.style.Widget_Ixreren_Dialog_Alert_Button_Green)
        rootView = activity!!.layoutInflater.inflate(R.layout.invoices_pay_fragment, null)
        builder.setView(rootView)

        // set the default value
        val defaultAmount = invoice?.balance?.positiveCopy()?.formatWithSymbol() ?: ""
        rootView.findViewById<EditText>(R.id.amount).setText(defaultAmount)
        // Puts the cursor after the prefilled amount.
        rootView.findViewById<EditText>(R.id.amount).run {
            this.setSelection(this.text.length)
        }

        // Create a Moneywatcher and add it to the EditText
        val moneyWatcher = MoneyTextWatcher(Ixreren.getUserAccount().settings.currencyObj.symbol)
        moneyWatcher.attachTo(rootView.findViewById(R.id.amount))
        rootView.findViewById<EditText>(R.id.amount).addTextChangedListener(moneyWatcher)

        // Date
        rootView.findViewById<TextInputLayout>(R.id.layoutDate).setOnClickListener(this)
        // Expects a new Transaction to already carry a date. setDate writes the same dd/MM/yyyy
        // format.
        rootView.findViewById<EditText>(R.id.dateValue).setText(transaction.date!!.toString("dd/MM/yyyy"))
        rootView.findViewById<EditText>(R.id.dateValue).setOnClickListener(this)

        // Tag Group
        rootView.findViewById<TextInputLayout>(R.id.layoutCategory).setOnClickListener(this)
        rootView.findViewById<EditText>(R.id.categoryName).setOnClickListener(this)
        // With fixed categories, the picker is hidden and the first category of the
        // "invoice_payment" group is loaded. Otherwise the user's default category is loaded.
        // Either result comes back through onCategorySelected.
        if (Ixreren.getUserAccount().isFixedCategories) {
            rootView.findViewById<TextInputLayout>(R.id.layoutCategory).visibility = View.GONE
            presenter.loadGroupCategory(
                Ixreren.getUserAccount().remoteID,
                "invoice_payment"
            )
        } else {
            presenter.loadDefaultCategory(Ixreren.getUserAccount().remoteID)
        }

        // account
        rootView.findViewById<TextInputLayout>(R.id.layoutAccount).setOnClickListener(this)
        rootView.findViewById<EditText>(R.id.accountName).setOnClickListener(this)

        builder.setNegativeButton(R.string.CANCELAR) { _, _ -> dismiss() }
        builder.setPositiveButton(R.string.OK) { _, _ -> savePayment() }
        val dialog: Dialog = builder.create()
        // The as? cast leaves invoice null if the stored value is not an Invoice.
        if (savedInstanceState != null) {
            savedInstanceState["invoice"]?.let { invoice = it as? Invoice }
        }
        // The presenter prefers the payment account of the invoice's card and falls back to a
        // most-used account. A card id of 0 is passed when there is no invoice.
        presenter.loadDefaultAccount(
            Ixreren.getUserAccount().remoteID,
            invoice?.creditCardId ?: 0,
            Ixreren.getUserAccount().isFree
        )
        return dialog
    }

    /**
     * Writes the category name again after onCategorySelected has already set it.
     */
    override fun onCategorySelected2(category: Category) {
        onCategorySelected(category)
        rootView.findViewById<EditText>(R.id.categoryName).setText(category.getName(activity))
    }

    /**
     * Stores both the Category object and its remoteId as tagId, and shows its name.
     */
    override fun onCategorySelected(category: Category) {
        transaction.category = category
        transaction.tagId = category.remoteId
        rootView.findViewById<EditText>(R.id.categoryName).setText(category.getName(activity))
    }

    override fun onAddSubCategory() {
        // Not used in this dialog
    }

    override fun onCategoriesConfirmed(list: List<Category>) {
        // Not used in this dialog
    }

    /**
     * Called by the presenter with the default account.
     */
    override fun onAccountSelected(account: Account) {
        applyAccountSelection(account)
    }

    fun setInvoice(invoice: Invoice) {
        this.invoice = invoice
    }

    fun setListener(listener: PaymentListener) {
        this.listener = listener
    }

    /**
     * Each field and its surrounding layout open the same picker.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.accountName, R.id.layoutAccount -> openAccountPicker()
            R.id.categoryName, R.id.layoutCategory -> openCategoryPicker()
            R.id.dateValue, R.id.layoutDate -> openDatePicker()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending loads so late results never reach this destroyed dialog.
        presenter.detach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the invoice survives recreation; the transaction choices and the listener do not.
        outState.putSerializable("invoice", invoice)
        super.onSaveInstanceState(outState)
    }

    override fun setDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The time is set to midnight; the picker's month value is passed to DateTime unchanged.
        transaction.date = DateTime(year, monthOfYear, dayOfMonth, 0, 0, 0)
        rootView.findViewById<EditText>(R.id.dateValue).setText(transaction.date!!.toString("dd/MM/yyyy"))
    }

    /**
     * Ignores null. Any object that is not an Account is cast to CreditCard, so any other type
     * throws. Both ids are reset first, so only one of account or card is ever set.
     */
    private fun applyAccountSelection(accountOrCard: Any?) {
        if (accountOrCard != null) {

            // reset data
            transaction.accountId = 0
            transaction.creditCardId = 0

            val isAccount = accountOrCard is Account
            val accountId = when (accountOrCard) {
                is Account -> accountOrCard.remoteId
                else -> (accountOrCard as CreditCard).remoteId
            }
            val accountName =
                if (isAccount) (accountOrCard as Account).name else (accountOrCard as CreditCard).name

            if (isAccount) {
                transaction.accountId = accountId
                transaction.account = accountOrCard as Account
            } else {
                transaction.creditCardId = accountId
                transaction.creditCard = accountOrCard as CreditCard
            }
            rootView.findViewById<EditText>(R.id.accountName).setText(accountName)
        }
    }

    private fun openAccountPicker() {
        val bundle = Bundle()
        // The picker reports back through onAccountSelected(Any, Boolean).
        bundle.putBoolean("onlyAccounts", false)
        bundle.putBoolean("accountDestiny", false)
        val dialog = AccountSelectDialog()
        dialog.setCallback(this)
        dialog.arguments = bundle
        dialog.show(requireActivity().supportFragmentManager, "accountsPicker")
    }

    private fun openCategoryPicker() {
        val dialog = CategoryDialogFragment()
        dialog.setListener(this)
        dialog.show(requireActivity().supportFragmentManager, "categoryPicker")
    }

    private fun openDatePicker() {
        val dialog = DatePickerFragment()
        dialog.setListener(this)
        // Opens the picker on the transaction's current date.
        dialog.setDateTime(transaction.date)
        dialog.show(requireActivity().supportFragmentManager, "datePicker")
    }

    private val transaction: Transaction
        get() = transactionLazy.value

    private val presenter
        get() = presenterLazy.value

    /**
     * Receives the finished transaction; this dialog does not store it itself.
     */
    interface PaymentListener {
        fun onTransactionReady(transaction: Transaction)
    }
}
