/*
 * onCreate reads the intent into the screen's state: the transaction being edited, new or
 * existing, expense or earning or transfer. It then asks TransactionPresenter for tags, accounts
 * and categories. The presenter answers through the TransactionView callbacks, which fill the
 * state and redraw the views with bindAll; the pickers change the same state. save checks the
 * inputs, writes the state into transaction, and POSTs it when new. For an existing entry it PUTs
 * it, first asking how far the change reaches when the entry repeats. The saved or updated
 * callbacks end in finishSaved, which may tie the captured notification to the entry first, then
 * posts the update events and closes the screen.
 */
package com.ixreren.android.features.transactions

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accounts.filter.AttachmentAdapter
import app.bottomsheet.AccountsBottomSheet
import app.bottomsheet.CategoriesBottomSheet
import app.transactions2.TransactionPresenter
import app.transactions2.TransactionView
import app.ui.Money
import app.ui.dialog.UpdateOptionsDialog
import app.ui.main.MainActivity2
import com.ixreren.android.activities.transactions.ImageActivity
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Account
import com.ixreren.android.models.Attachment
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.PeriodicityType
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import com.ixreren.android.utils.UpdateMode
import events.SyncCompletedEvent
import events.TransactionUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.io.File
import java.math.BigDecimal

/**
 * Adds or edits one transaction: an expense or an earning on an account or on a card's invoice,
 * or a transfer between two accounts, with category, tags, date, paid state, notes, attachments
 * and recurrence. New transactions are stored and POSTed, edited ones stored and PUT, through
 * TransactionPresenter.
 *
 * Intent: action ADD_EXPENSE (default), ADD_EARNING or ADD_TRANSFER for a new entry; extras
 * "transaction" (the entry to edit, or a draft such as an imported notification's), "account" /
 * "credit_card" (preselected source), "start" (open with the amount focused), "editExtra"
 * (ADD_INFO focuses the notes, ADD_TAGS opens the tag picker), "uuidNotification" and "searchFor"
 * (the captured bank notification the draft came from, and its institution).
 */
class EditTransactionActivity : MainActivity2(), TransactionView, AccountsBottomSheet.AccountSelectListener,
    CategoriesBottomSheet.CategorySelectListener, AttachmentAdapter.AttachmentListener {

    /**
     * Detached in onDestroy. All loading and saving goes through it, and its answers come back
     * through the TransactionView methods below.
     */
    private val presenter by lazy { TransactionPresenter(this) }

    /**
     * The single object that is edited and sent. It is assigned first in onCreate, before
     * setupViews reads its attachments.
     */
    private lateinit var transaction: Transaction
    /**
     * True for an entry without a uuid, and also for a draft from a captured notification even if
     * it has a uuid, so that draft is POSTed as a new entry.
     */
    private var isNew = true
    /**
     * Only DESPESA or RECEITA here. Transfers keep DESPESA, so their amount is stored negative.
     */
    private var kindType = TransactionType.DESPESA
    private var isTransfer = false

    /**
     * At most one of sourceAccount and sourceCard is set. Every place that sets one clears the
     * other or only sets it when the other is null.
     */
    private var sourceAccount: Account? = null
    private var sourceCard: CreditCard? = null
    private var destinationAccount: Account? = null
    private var category: Category? = null
    /**
     * Filled by showTags; the tag picker offers only these.
     */
    private var availableTags: List<Tag> = emptyList()
    private val selectedTags = mutableListOf<Tag>()
    /**
     * Invoice ids in the same order as the entries of spinnerInvoice, so a spinner position maps
     * straight to an id.
     */
    private var invoiceIds: List<Int> = emptyList()
    /** Card and date the invoice choices were built for. */
    private var invoiceKey: String? = null
    /**
     * Set by showNotificationDetail after loadNotification. finishSaved clears it once it has been
     * tied to the saved entry.
     */
    private var notification: NotificationRaw? = null
    /** The saved transaction while its notification is being tied to it. */
    private var savedTransaction: Transaction? = null
    /** Set by editExtra ADD_TAGS: the tag picker opens once the user's tags are loaded. */
    private var openTagsWhenLoaded = false
    /** The attachment rows (the adapter owns it and adds its "add" row last). */
    private lateinit var attachmentRows: MutableList<Any>
    /**
     * Built in setupViews over attachmentRows. onActivityResult adds picked images to the front of
     * it.
     */
    private lateinit var attachments: AttachmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_transaction_activity)

        val draft = intent.getSerializableExtra("transaction") as? Transaction
        transaction = draft ?: Transaction()
        // Example: an imported notification draft that already has a uuid still counts as new,
        // because the uuidNotification extra is present.
        isNew = transaction.uuid == null || intent.hasExtra("uuidNotification")
        // A transfer either because the given entry is one, or because there is no entry and the
        // action is ADD_TRANSFER.
        isTransfer = Transaction.TYPE_TRANSFERENCE == transaction.type || (draft == null && intent.action == "ADD_TRANSFER")
        // The entry's own type wins over the action. The action only matters when the entry has no
        // type.
        kindType = transaction.activityType
            ?: if (intent.action == "ADD_EARNING") TransactionType.RECEITA else TransactionType.DESPESA
        if (isTransfer) kindType = TransactionType.DESPESA
        // Transfers need a paid plan here too, when the widget asks for one (as the type button).
        if (isTransfer && draft == null && Ixreren.getUserAccount().isFree) {
            // A free user asking for a new transfer gets an expense on this screen, with the trial
            // screen opened on top.
            isTransfer = false
            AppUtils.openFreeTrialScreen(this)
        }
        transaction.listTags?.let { selectedTags.addAll(it) }
        category = transaction.category

        // Must run before anything below that touches attachmentRows or attachments, which are
        // lateinit and created there.
        setupViews()
        // Group 1 loads only the user's tags; the default category comes from loadDefaultCategory.
        presenter.loadCategoryData(userAccountId(), Ixreren.getUserAccount().entityId, 1L)

        // With no entry given, an extra card is preferred over an extra account as the starting
        // source.
        if (draft == null) {
            (intent.getSerializableExtra("credit_card") as? CreditCard)?.let { sourceCard = it }
            (intent.getSerializableExtra("account") as? Account)?.let { if (sourceCard == null) sourceAccount = it }
            // Transfers move money between accounts, so a preselected card is dropped.
            if (isTransfer) sourceCard = null
            // With nothing preselected, showAccounts later picks the first account that is not
            // archived.
            if (sourceAccount == null && sourceCard == null) presenter.loadAccounts(userAccountId(), false)
            loadDefaultCategory()
        } else {
            // A saved entry, a duplicate or an imported draft: its source (and a transfer's
            // destination) are loaded by id; a draft without one starts on the most used account.
            if (transaction.creditAccountId > 0L || transaction.accountId > 0L || transaction.creditCardId > 0L) {
                // The entry already names a source (or a transfer's accounts), so it is loaded by
                // id. The results arrive through the TransactionView callbacks.
                presenter.revertTransaction(transaction)
            } else if (!intent.hasExtra("searchFor")) {
                presenter.loadAccounts(userAccountId(), false)
            }
            // Both a description-based search and the default category are requested. showCategory
            // fills in only while no category is set, and showCategoryDetails always replaces it.
            if (isNew && category == null) {
                transaction.description?.let { presenter.searchCategory(userAccountId(), it, categoryKind()) }
                loadDefaultCategory()
            }
        }
        intent.getStringExtra("uuidNotification")?.let { presenter.loadNotification(userAccountId(), it) }
        intent.getStringExtra("searchFor")?.let {
            presenter.searchAccount(userAccountId(), it)
            presenter.searchCreditCards(userAccountId(), it)
        }

        // The typed fields are filled once. bindAll runs again after every state change and leaves
        // typed text alone.
        bindInitialValues()
        bindAll()
        when (intent.getStringExtra("editExtra")) {
            "ADD_INFO" -> findViewById<EditText>(R.id.inputNotes).requestFocus()
            "ADD_TAGS" -> openTagsWhenLoaded = true
            "ADD_ATTACHMENT" -> pickAttachment()
        }
        // Runs after editExtra, so start moves the focus to the amount even when ADD_INFO focused
        // the notes.
        if (intent.getBooleanExtra("start", false)) {
            findViewById<EditText>(R.id.inputAmount).requestFocus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    private fun userAccountId() = Ixreren.getUserAccount().remoteID

    /**
     * With fixed categories each type has its own kind. Otherwise expenses and earnings share
     * OTHERS.
     */
    private fun categoryKind(): Int =
        if (Ixreren.getUserAccount().isFixedCategories) kindType.value else TransactionType.OTHERS.value

    /**
     * Transfers ask for the "transference" group; every other entry passes an empty group name.
     */
    private fun loadDefaultCategory() {
        if (isTransfer) {
            presenter.loadTransactionGroup(userAccountId(), Ixreren.getUserAccount().entityId, "transference", categoryKind())
        } else {
            presenter.loadTransactionGroup(userAccountId(), Ixreren.getUserAccount().entityId, "", categoryKind())
        }
    }

    // region views

    private fun setupViews() {
        setupToolbar(true, "", 0)

        findViewById<TextView>(R.id.typeExpense).setOnClickListener { changeType(TransactionType.DESPESA, false) }
        findViewById<TextView>(R.id.typeEarning).setOnClickListener { changeType(TransactionType.RECEITA, false) }
        findViewById<TextView>(R.id.typeTransfer).setOnClickListener {
            // The transfer button checks the plan each time it is tapped, like the check in
            // onCreate.
            if (Ixreren.getUserAccount().isFree) AppUtils.openFreeTrialScreen(this) else changeType(TransactionType.DESPESA, true)
        }
        // A saved transfer stays a transfer and a saved entry cannot become one.
        if (!isNew) {
            findViewById<View>(R.id.layoutTypes).visibility = View.GONE
        }

        findViewById<View>(R.id.layoutAccount).setOnClickListener { showAccountsPicker(false) }
        findViewById<View>(R.id.layoutDestination).setOnClickListener { showAccountsPicker(true) }
        findViewById<View>(R.id.layoutCategory).setOnClickListener { showCategoriesPicker() }
        findViewById<View>(R.id.layoutTags).setOnClickListener { showTagsPicker() }
        findViewById<View>(R.id.layoutDate).setOnClickListener { showDatePicker() }
        // Attachments already marked isDestroy are not listed.
        attachmentRows = transaction.listAttachments.orEmpty().filter { !it.isDestroy }.toMutableList<Any>()
        attachments = AttachmentAdapter(this, attachmentRows, this)
        findViewById<RecyclerView>(R.id.recyclerAttachments).apply { layoutManager = LinearLayoutManager(context); adapter = attachments }

        val recurrence = findViewById<Spinner>(R.id.spinnerRecurrence)
        recurrence.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.transaction_recurrence_options))
        recurrence.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 2 is the installments option, the only one that needs a count. save
                // treats 0 as no repetition and 1 as endless.
                findViewById<View>(R.id.inputInstallments).visibility = if (position == 2) View.VISIBLE else View.GONE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        findViewById<View>(R.id.buttonSave).setOnClickListener { save() }
    }

    private fun changeType(type: TransactionType, transfer: Boolean) {
        // Example: switching an expense to an earning, or an entry to a transfer, clears the
        // category and loads a new default. Tapping the selected type keeps it.
        val categoryChanges = transfer != isTransfer || type != kindType
        kindType = type
        isTransfer = transfer
        if (transfer) {
            // A transfer cannot start from a card, as in onCreate.
            sourceCard = null
        }
        if (categoryChanges) {
            category = null
            loadDefaultCategory()
        }
        bindAll()
    }

    /** Fills the typed fields once, from the transaction given to the screen. */
    private fun bindInitialValues() {
        transaction.amount?.let {
            val amountInput = findViewById<EditText>(R.id.inputAmount)
            // Stored expenses are negative, so the positive copy is shown. A zero amount leaves
            // the field empty.
            if (it.absoluteCents > 0) amountInput.setText(it.positiveCopy().formatAmount())
        }
        val description = findViewById<EditText>(R.id.inputDescription)
        if (transaction.description != null) description.setText(transaction.description)
        val notes = findViewById<EditText>(R.id.inputNotes)
        if (transaction.observationText != null) notes.setText(transaction.observationText)
        // A new entry without a uuid starts as paid unless its date is in the future, so a date
        // tomorrow starts unpaid. Any other entry shows its stored isDone.
        findViewById<SwitchCompat>(R.id.switchPaid).isChecked = if (isNew && transaction.uuid == null) !transaction.date.isAfterNow else transaction.isDone
        if (!isNew && (transaction.isRecurring || transaction.isLimited)) {
            // Spinner positions as save writes them: 2 for a limited entry (with its count), 1 for
            // an endless one.
            findViewById<Spinner>(R.id.spinnerRecurrence).setSelection(if (transaction.isLimited) 2 else 1)
            if (transaction.isLimited) findViewById<EditText>(R.id.inputInstallments).setText(transaction.repeatTotal.toString())
        }
    }

    /** Fills every field from the current state. */
    private fun bindAll() {
        // Gray for transfers, green for earnings, red for expenses. The toolbar color follows each
        // type change.
        val color = when {
            isTransfer -> R.color.transfers_gray
            kindType == TransactionType.RECEITA -> R.color.ixreren_green
            else -> R.color.red
        }
        findViewById<View>(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(this, color))
        findViewById<TextView>(R.id.customTitle).text = getString(when {
            !isNew -> R.string.transaction_edit_title
            isTransfer -> R.string.transaction_new_transfer
            kindType == TransactionType.RECEITA -> R.string.transaction_new_earning
            else -> R.string.transaction_new_expense
        })
        findViewById<TextView>(R.id.typeExpense).isSelected = !isTransfer && kindType == TransactionType.DESPESA
        findViewById<TextView>(R.id.typeEarning).isSelected = !isTransfer && kindType == TransactionType.RECEITA
        findViewById<TextView>(R.id.typeTransfer).isSelected = isTransfer

        findViewById<TextView>(R.id.textDate).text = transaction.date.toString("dd/MM/yyyy")

        // A card's name wins over an account's, matching the rule that only one of them is set.
        findViewById<TextView>(R.id.textAccount).text = sourceCard?.name ?: sourceAccount?.name ?: getString(R.string.transaction_select_account)
        findViewById<TextView>(R.id.labelAccount).setText(if (isTransfer) R.string.transaction_from_account else R.string.transaction_account)
        findViewById<View>(R.id.layoutDestination).visibility = if (isTransfer) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textDestination).text = destinationAccount?.name ?: getString(R.string.transaction_select_account)
        // Transfers have no category, and save does not ask for one.
        findViewById<View>(R.id.layoutCategory).visibility = if (isTransfer) View.GONE else View.VISIBLE
        bindCategory()
        bindTags()
        bindInvoices()
    }

    private fun bindCategory() {
        val current = category
        findViewById<TextView>(R.id.textCategory).text = current?.getName(this) ?: getString(R.string.transaction_select_category)
        val icon = findViewById<ImageView>(R.id.categoryIcon)
        val colorView = findViewById<ImageView>(R.id.categoryColor)
        // The color dot and the icon are shown only for a category that has a color.
        if (current != null && current.color != null) {
            colorView.setColorFilter(current.colorInt)
            icon.setImageResource(current.getIconIdByGroup(this))
            colorView.visibility = View.VISIBLE
            icon.visibility = View.VISIBLE
        } else {
            colorView.visibility = View.INVISIBLE
            icon.visibility = View.INVISIBLE
        }
    }

    private fun bindTags() {
        findViewById<TextView>(R.id.textTags).text =
            if (selectedTags.isEmpty()) getString(R.string.transaction_no_tags) else selectedTags.joinToString(", ") { it.name }
    }

    /** Invoice choice, shown only for a card: the invoice of the date and two months each side. */
    private fun bindInvoices() {
        val card = sourceCard
        val layout = findViewById<View>(R.id.layoutInvoice)
        // Resetting the key makes the next card or date rebuild the choices from scratch.
        if (card == null || isTransfer) {
            layout.visibility = View.GONE
            invoiceIds = emptyList()
            invoiceKey = null
            return
        }
        layout.visibility = View.VISIBLE
        // The key joins the card's remoteId and the day. bindAll on the same card and day returns
        // early, so the user's spinner choice survives.
        val key = "${card.remoteId}/${transaction.date.toString("yyyy-MM-dd")}"
        if (key == invoiceKey) return
        invoiceKey = key
        // getInvoiceMonthOptions works from the transaction's card, so the card is set on it
        // first.
        transaction.creditCard = card
        val options = AppUtils.getInvoiceMonthOptions(transaction)
        // The map's keys become the spinner labels and its values the ids, in the same order.
        invoiceIds = options.values.toList()
        val spinner = findViewById<Spinner>(R.id.spinnerInvoice)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options.keys.toList())
        // Preselects the invoice getInvoiceId computes for this date. If it is not among the
        // options, indexOf gives -1, coerced to the first entry.
        spinner.setSelection(invoiceIds.indexOf(AppUtils.getInvoiceId(transaction)).coerceAtLeast(0))
    }

    // endregion

    // region pickers

    private fun showAccountsPicker(destination: Boolean) {
        if (isPaused && isFinishing) return
        AccountsBottomSheet().apply {
            // Cards can pay expenses and receive refunds; transfers move money between accounts.
            arguments = Bundle().apply {
                // Destinations and every side of a transfer must be accounts. Only the source of
                // an expense or earning may be a card.
                putBoolean("onlyAccounts", destination || isTransfer)
                putBoolean("accountDestiny", destination)
            }
            accountListener = this@EditTransactionActivity
        }.show(supportFragmentManager, "accountsPicker")
    }

    override fun onAccountSelected(accountCard: Any, accountDestino: Boolean) {
        if (accountDestino) {
            destinationAccount = accountCard as? Account
        } else if (accountCard is CreditCard) {
            sourceCard = accountCard
            sourceAccount = null
            // A new card clears the stored invoice id, so save takes it from the spinner that
            // bindAll rebuilds.
            transaction.creditCardInvoiceId = 0L
        } else if (accountCard is Account) {
            sourceAccount = accountCard
            sourceCard = null
        }
        bindAll()
    }

    private fun showCategoriesPicker() {
        CategoriesBottomSheet().apply {
            arguments = Bundle().apply { putInt("kind", categoryKind()) }
            listener = this@EditTransactionActivity
        }.show(supportFragmentManager, "categoryPicker")
    }

    override fun onCategorySelected(category: Category) {
        this.category = category
        bindCategory()
    }

    /**
     * No category is created here; the toast asks the user to pick an existing one.
     */
    override fun onNewCategoryRequested(name: String) {
        Toast.makeText(this, getString(R.string.transaction_select_category), Toast.LENGTH_SHORT).show()
    }

    private fun showTagsPicker() {
        if (availableTags.isEmpty()) {
            Toast.makeText(this, getString(R.string.transaction_no_tags_available), Toast.LENGTH_SHORT).show()
            return
        }
        val names = availableTags.map { it.name }.toTypedArray()
        // Selection is matched by tag name, so tags that came with the draft are checked even when
        // they are different objects.
        val checked = availableTags.map { tag -> selectedTags.any { it.name == tag.name } }.toBooleanArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.tags)
            .setMultiChoiceItems(names, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.OK) { _, _ ->
                selectedTags.clear()
                availableTags.forEachIndexed { index, tag -> if (checked[index]) selectedTags.add(tag) }
                bindTags()
            }
            .setNegativeButton(R.string.CANCELAR, null)
            .show()
    }

    private fun showDatePicker() {
        val date = transaction.date
        DatePickerDialog(this, { _, year, month, day ->
            transaction.date = date.withDate(year, month + 1, day)
            // A new date can fall in another invoice, so the stored id is dropped and bindInvoices
            // rebuilds the choices.
            transaction.creditCardInvoiceId = 0L
            findViewById<TextView>(R.id.textDate).text = transaction.date.toString("dd/MM/yyyy")
            bindInvoices()
        }, date.year, date.monthOfYear - 1, date.dayOfMonth).show()
    }

    /** An image from the system's picker, kept under attachments/<uuid>/ (see AppUtils.getAttachmentFile). */
    private fun pickAttachment() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_ATTACHMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_ATTACHMENT || resultCode != RESULT_OK || uri == null) return
        // The copy is stored in a folder named after the transaction's uuid, so the uuid must
        // exist before the file is made.
        transaction.generateUUID()
        val file = AppUtils.createImageFile(this, transaction.uuid) ?: return
        // The image is copied into the app's own file, so the attachment does not depend on the
        // picker's uri staying readable.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        transaction.listAttachments = transaction.listAttachments.orEmpty() + Attachment(file.name, transaction.uuid)
        attachments.prependItem(AttachmentAdapter.AttachmentItem(uri, file.path, transaction.uuid))
    }

    override fun onAddAttachment() = pickAttachment()

    override fun onUploadSuccess(file: File) {}

    /** The adapter has dropped the failed row: the transaction keeps only the files still listed. */
    override fun onUploadError() {
        Toast.makeText(this, R.string.upload_failed, Toast.LENGTH_LONG).show()
        // Rows are either AttachmentItem (picked here) or Attachment (already on the entry), so
        // names are taken from whichever the row is.
        val names = attachmentRows.mapNotNull { (it as? AttachmentAdapter.AttachmentItem)?.file?.name ?: (it as? Attachment)?.fileName }
        transaction.listAttachments = transaction.listAttachments.orEmpty().filter { it.fileName in names }
        attachments.notifyDataSetChanged()
    }

    override fun onAttachmentRemoved(fileName: String) {
        transaction.listAttachments = transaction.listAttachments.orEmpty().filter { it.fileName != fileName }
    }

    /** As the details sheet does: the viewer on this attachment's place in the list. */
    override fun onAttachmentClicked(fileName: String) {
        // Position -1 when no attachment has that name.
        startActivity(Intent(this, ImageActivity::class.java).putExtra("transaction", transaction)
            .putExtra("listPosition", transaction.listAttachments.orEmpty().indexOfFirst { it.fileName == fileName }))
    }

    // endregion

    // region saving

    /** Cents from the typed amount: "1.234,56", "1234,56" and "1234.56" all give 123456. */
    private fun readCents(text: String): Long {
        // Keeps only digits, commas and dots, so "R$ 12,50" becomes "12,50".
        val clean = text.trim().replace(Regex("[^0-9,.]"), "")
        if (clean.isEmpty()) return 0L
        // With a comma present, dots are thousands separators and the comma is the decimal point:
        // "1.234,56" becomes "1234.56". Without a comma, a dot is the decimal point.
        val normalized = if (clean.contains(',')) clean.replace(".", "").replace(',', '.') else clean
        return try {
            // toLong drops digits past the cents: "1,999" gives 199.
            BigDecimal(normalized).movePointRight(2).toLong()
        } catch (e: NumberFormatException) {
            // Text such as "1.2.3" gives 0, which save reports as a missing amount.
            0L
        }
    }

    private fun save() {
        val amountInput = findViewById<EditText>(R.id.inputAmount)
        val cents = readCents(amountInput.text.toString())
        // Checks run in screen order and stop at the first failure, focusing that field or showing
        // a toast.
        if (cents <= 0L) {
            amountInput.error = getString(R.string.error_message_field_required)
            amountInput.requestFocus()
            return
        }
        val descriptionInput = findViewById<EditText>(R.id.inputDescription)
        val description = descriptionInput.text.toString().trim()
        if (description.isEmpty()) {
            descriptionInput.error = getString(R.string.error_message_field_required)
            descriptionInput.requestFocus()
            return
        }
        if (sourceAccount == null && sourceCard == null) {
            showMessage(getString(R.string.transaction_select_account))
            return
        }
        // A transfer needs a destination other than its source, compared by remoteId.
        if (isTransfer && (destinationAccount == null || destinationAccount!!.remoteId == sourceAccount?.remoteId)) {
            showMessage(getString(R.string.transaction_select_destination))
            return
        }
        if (!isTransfer && category == null) {
            showMessage(getString(R.string.transaction_select_category))
            return
        }
        // A blank or non-numeric count reads as 0.
        val installments = findViewById<EditText>(R.id.inputInstallments).text.toString().toIntOrNull() ?: 0
        val recurrence = findViewById<Spinner>(R.id.spinnerRecurrence).selectedItemPosition
        // Installments need a count of at least 2.
        if (recurrence == 2 && installments < 2) {
            findViewById<EditText>(R.id.inputInstallments).error = getString(R.string.transaction_installments_error)
            return
        }

        transaction.userAccountId = userAccountId()
        transaction.description = description
        // Transfers are stored as DESPESA entries with the transfer type.
        transaction.activityType = if (isTransfer) TransactionType.DESPESA else kindType
        transaction.type = if (isTransfer) Transaction.TYPE_TRANSFERENCE else Transaction.TYPE_TRANSACTION
        // Expenses and the outgoing side of a transfer are stored with a negative amount.
        val amount = Money(cents, Ixreren.getUserAccount().settings.currencyObj.code)
        // A transfer's activityType is DESPESA as well, so its amount is negative too.
        if (transaction.activityType == TransactionType.DESPESA) amount.makeNegative()
        transaction.amount = amount
        transaction.isDone = findViewById<SwitchCompat>(R.id.switchPaid).isChecked
        val notes = findViewById<EditText>(R.id.inputNotes).text.toString().trim()
        transaction.observationText = notes.ifEmpty { null }
        transaction.setHasObservation(notes.isNotEmpty())
        transaction.listTags = ArrayList(selectedTags)
        transaction.category = category
        // The category travels as tag_id: the DAO and the server read it there.
        transaction.tagId = category?.remoteId ?: 0L

        val card = sourceCard
        if (card != null) {
            transaction.creditCard = card
            transaction.creditCardId = card.remoteId
            val position = findViewById<Spinner>(R.id.spinnerInvoice).selectedItemPosition
            // Takes the id under the spinner position. With no matching choice, the invoice is
            // computed from the card and date.
            transaction.creditCardInvoiceId = invoiceIds.getOrNull(position)?.toLong() ?: AppUtils.getInvoiceId(transaction).toLong()
            // Clearing the account side keeps only the card as the payment source when the entry
            // is sent.
            transaction.account = null
            transaction.accountId = 0L
        } else {
            val account = sourceAccount!!
            transaction.account = account
            transaction.accountId = account.remoteId
            transaction.creditCard = null
            transaction.creditCardId = 0L
            transaction.creditCardInvoiceId = 0L
        }
        if (isTransfer) {
            // Safe to force: transfers never keep a card, and the checks above required a source
            // and a destination. The source goes in as credit and the destination as debit.
            transaction.creditAccountId = sourceAccount!!.remoteId
            transaction.debitAccountId = destinationAccount!!.remoteId
            transaction.creditAccountName = sourceAccount!!.name
            transaction.debitAccountName = destinationAccount!!.name
        }

        // Spinner 0 means no repetition, 1 monthly with no end, 2 monthly with the typed number of
        // installments.
        transaction.isRecurring = recurrence == 1
        transaction.isLimited = recurrence == 2
        if (recurrence > 0) {
            transaction.periodicityType = if (recurrence == 2) PeriodicityType.FINITE else PeriodicityType.INFINITE
            transaction.periodicityFrequency = PeriodicityFrequency.MONTHLY
            transaction.periodicityTimes = if (recurrence == 2) installments else 0
            transaction.repeatTotal = if (recurrence == 2) installments else 0
            // Only a new series starts at 1; an edited entry keeps its place in its series.
            if (isNew) transaction.repeatIndex = 1
        }
        // Marks the entry as not yet synced with the server.
        transaction.isSync = false

        setLoading(true)
        if (isNew) {
            // A new entry always has a uuid before it is POSTed.
            transaction.generateUUID()
            presenter.saveTransaction(userAccountId(), transaction)
        } else if (transaction.isRecurring || transaction.isLimited) {
            // A repeated entry asks whether the change applies to this one only or also to the
            // ones after it.
            setLoading(false)
            // The dialog answers through updateTransactionType with the chosen UpdateMode.
            UpdateOptionsDialog().apply { transactionActivity = this@EditTransactionActivity }
                .show(supportFragmentManager, "updateOptions")
        } else {
            // A single entry has no other occurrences, so it goes straight to the PUT.
            updateTransactionType(UpdateMode.ONLY_THIS)
        }
    }

    /** Called by UpdateOptionsDialog (and for single entries) to PUT the edited transaction. */
    fun updateTransactionType(mode: UpdateMode) {
        // The mode travels on the transaction, so the presenter sends it with the PUT.
        transaction.updateType = mode
        setLoading(true)
        presenter.updateTransaction(userAccountId(), transaction)
    }

    private fun setLoading(loading: Boolean) {
        findViewById<View>(R.id.buttonSave).isEnabled = !loading
        findViewById<ProgressBar>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs twice when a notification is pending. The first pass sends the notification, and
     * onNotificationUpdated or onNotificationError call it again. Clearing notification first
     * sends that second pass into the else branch.
     */
    private fun finishSaved(saved: Transaction) {
        val raw = notification
        if (raw != null) {
            // The captured notification is tied to the new transaction and marked as handled;
            // once the server has it, the save is announced (the import list reloads on it) and
            // the screen closes.
            raw.transactionUuid = saved.uuid
            raw.isSync = true
            notification = null
            savedTransaction = saved
            presenter.handleNotification(raw)
        } else {
            // Other screens reload on these events before this one closes.
            EventBus.getDefault().post(TransactionUpdateEvent(saved))
            EventBus.getDefault().post(SyncCompletedEvent(0, true, false, true))
            finish()
        }
    }

    // endregion

    // region TransactionView

    override fun showAccounts(accounts: List<Account>) {
        // Fills the source only when none has been chosen, with the first account that is not
        // archived.
        if (sourceAccount == null && sourceCard == null) {
            sourceAccount = accounts.firstOrNull { !it.isArchived }
            bindAll()
        }
    }

    override fun showCreditCard(creditCard: CreditCard) {
        // A card found for a transfer is ignored, since transfers only move money between
        // accounts.
        if (!isTransfer) {
            sourceCard = creditCard
            sourceAccount = null
            bindAll()
        }
    }

    /** The destination of a saved transfer. */
    override fun showAccount(account: Account) {
        destinationAccount = account
        bindAll()
    }

    /**
     * Either kind of source replaces the other, keeping only one of them set.
     */
    override fun showPaymentSource(paymentSource: Any) {
        when (paymentSource) {
            is CreditCard -> { sourceCard = paymentSource; sourceAccount = null }
            is Account -> { sourceAccount = paymentSource; sourceCard = null }
        }
        bindAll()
    }

    override fun showCategoryDetails(category: Category) {
        this.category = category
        bindCategory()
    }

    override fun showAccountDetails(account: Account) {
        // An account result does not replace a card that is already selected.
        if (sourceCard == null) {
            sourceAccount = account
            bindAll()
        }
    }

    override fun showCategory(category: Category) {
        // Does not replace a category that was already chosen or found.
        if (this.category == null) {
            this.category = category
            bindCategory()
        }
    }

    override fun showNotificationDetail(notificationRaw: NotificationRaw) {
        notification = notificationRaw
    }

    override fun showTransactionCount(count: Int) {}

    override fun showTags(tags: List<Tag>) {
        availableTags = tags
        // Opens the picker that editExtra ADD_TAGS asked for, once, now that there are tags to
        // offer.
        if (openTagsWhenLoaded) {
            openTagsWhenLoaded = false
            showTagsPicker()
        }
    }

    /**
     * Re-enables save so the user can try again.
     */
    override fun showError(error: Throwable) {
        setLoading(false)
        error.printStackTrace()
        showMessage(getString(R.string.error_message_default))
    }

    override fun onTransactionSaved(savedTransaction: Transaction) {
        setLoading(false)
        finishSaved(savedTransaction)
    }

    override fun onBalanceChanged() {}

    override fun onAccountsLoaded() {}

    /**
     * savedTransaction was set in finishSaved before the notification was sent, so it is present
     * here.
     */
    override fun onNotificationUpdated() {
        finishSaved(savedTransaction!!)
    }

    override fun onTransactionUpdated(updatedTransaction: Transaction) {
        setLoading(false)
        // Edited transfers also ask the presenter to update their related entries before the
        // screen closes.
        if (Transaction.TYPE_TRANSFERENCE == updatedTransaction.type) {
            presenter.updateRelatedTransactions(updatedTransaction)
        }
        finishSaved(updatedTransaction)
    }

    override fun onNotificationError() {
        // A failed notification update still finishes the save, because the entry itself was
        // already stored.
        finishSaved(savedTransaction!!)
    }

    // endregion

    private companion object {
        /**
         * Request code that onActivityResult uses to tell the image picker's result apart.
         */
        const val PICK_ATTACHMENT = 7
    }
}
