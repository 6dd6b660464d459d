/*
 * Shows an invoice's transactions in a RecyclerView, grouped under day-label headers, and keeps a
 * running total of the shown amounts. The adapter holds one mixed list in which String entries are
 * headers and Transaction entries are rows. setItems rebuilds that list and the total, then
 * updateItems applies it through a DiffUtil diff. The filter methods always start again from the
 * invoice's full transaction list, so each filter replaces the last rather than stacking. Row
 * taps, long taps and the swipe edit and delete buttons are passed to the
 * InvoiceAdapter.ItemListener given at construction.
 */
package app.invoice

import androidx.core.content.ContextCompat as ColorUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.categoryfilter.FilterTransactionsSheet
import app.ui.ListDiffCallback
import app.ui.Money
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.Invoice
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import com.ixreren.android.R.id as ViewIds
import java.util.Locale

/**
 * The listener receives every click, long-click, edit and delete event from the rows; the context
 * is used for inflating layouts and for building day labels.
 */
class InvoiceTransactionsAdapter(private val context: Context, private var invoice: Invoice, private val listener: InvoiceAdapter.ItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; strings in
     * items map to 0 and everything else maps to 1.
     */
    private var headerViewType: Int = 0
    private val transactionViewType: Int = 1
    /**
     * Sum in cents of the transactions passed to the last setItems call, so after a filter it
     * covers only the rows still shown.
     */
    private var totalAmount: Long = 0
    /**
     * Invoice transactions captured at construction and in setInvoice, read by
     * filterByDescription.
     */
    private var itemsBackup: List<Transaction>? = null
    /**
     * Holds header Strings and Transaction objects interleaved in display order; getItemViewType
     * and onBindViewHolder cast entries by that type.
     */
    private var items: MutableList<Any> = mutableListOf()
    /**
     * Pairs the current totalAmount with the currency code from the user's settings, so the result
     * follows the latest filter.
     */
    fun getCurrencyAmount(): Money {
        return Money(this.totalAmount, Ixreren.getUserAccount().getSettings().getCurrencyObj().getCode())
    }

    init {
        // The backup is set before setItems so it already exists when the first list is built.
        itemsBackup = invoice.getTransactions()
        setItems(invoice.getTransactions().toMutableList())
    }

    fun clear() {
        this.items.removeAll(this.items)
        notifyDataSetChanged()
    }

    /**
     * The diff is computed from the old list to the new one before items is replaced; items must
     * hold the new list before dispatchUpdatesTo, because the RecyclerView reads it back during
     * the callbacks.
     */
    private fun updateItems(value: MutableList<Any>) {
        val diffCallback = ListDiffCallback(items, value)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items = value
        diffResult.dispatchUpdatesTo(this)
    }

    // Inserts a day header before each group of transactions and sums their amounts
    fun setItems(list: MutableList<Any>) {
        // The list passed in is changed in place: headers are inserted into it and the same object
        // then becomes items. Example: transactions dated A, A, B become [A, t1, t2, B, t3], and
        // the total is t1+t2+t3 in cents.
        this.totalAmount = 0L
        var string: String = ""
        run {
            var i: Int = 0
            while (i < list.size) {
                val item = list[i]
                if (item is Transaction) {
                    val transaction = item
                    // A header is added only when the day label differs from the last one seen, so
                    // consecutive transactions on the same day share one header.
                    if (string != AppUtils.getDayLabel(context, transaction.dateForInvoice)) {
                        string = AppUtils.getDayLabel(context, transaction.dateForInvoice)
                        list.add(i, (string as Any))
                        // Skips past the header just inserted so that i points at the transaction
                        // again; the i++ at the end of the loop then moves past the transaction.
                        i++
                    }
                    // Amounts are added as stored, with no change of sign for income or expense
                    // type.
                    this.totalAmount += transaction.amount.cents
                } else {
                    // An existing String entry becomes the current label, so running a list that
                    // already has headers through this loop does not add duplicates.
                    string = item as String
                }
                i++
            }
        }
        updateItems(list)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if ((items[position] is String)) headerViewType else transactionViewType
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == headerViewType) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.transactions_header_new, viewGroup, false)
            holder = HeaderViewHolder(view)
        } else {
            // The transaction row layout depends on the account's fixed-categories setting, and
            // bind detects which one it got by whether a transactionTag view is present.
            var layout: Int = R.layout.transactions_item_adapter
            if (Ixreren.getUserAccount() != null) {
                if (Ixreren.getUserAccount().isFixedCategories()) {
                    layout = R.layout.transactions_item_new
                }
            }
            val view: View = LayoutInflater.from(context).inflate(layout, viewGroup, false)
            holder = TransactionViewHolder(view)
        }
        return holder
    }

    /**
     * Each entry is cast by the type that getItemViewType reported for the same position.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HeaderViewHolder) {
            viewHolder.bindHeader(items[position] as String)
        } else {
            (viewHolder as TransactionViewHolder).bind(items[position] as Transaction)
        }
    }

    /**
     * Replaces both the invoice and the backup, then rebuilds the list, which discards any active
     * filter.
     */
    fun setInvoice(tempInvoice: Invoice) {
        this.invoice = tempInvoice
        this.itemsBackup = this.invoice.getTransactions()
        setItems(invoice.getTransactions().toMutableList())
    }

    fun filterByDescription(text: String) {
        val filtered: MutableList<Any> = mutableListOf()
        updateItems(itemsBackup!!.toMutableList())
        // Case-insensitive substring match using the default locale; empty text keeps every
        // transaction of the invoice.
        filtered.addAll(this.invoice.getTransactions().filter({ transaction -> text.isEmpty() || transaction.getDescription().lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())) }))
        setItems(filtered)
    }

    /**
     * The three criteria are combined with AND. An empty category or tag list puts no limit on
     * that criterion, and the type list is handled in matchesTypeFilter.
     */
    fun filterByTypeCategoryTags(type: List<FilterTransactionsSheet.ItemFilterType>, categories: List<Category>, tags: List<Tag>) {
        val filtered: MutableList<Any> = mutableListOf()
        // Filtering starts from the invoice's transactions, not the current items, so a
        // description filter applied earlier is dropped.
        val list = this.invoice.getTransactions().filter({ transaction -> matchesTypeFilter(type, transaction) }).
        filter({ transaction -> categories.isEmpty() || categories.contains(transaction.getCategory())}).
        filter({ transaction -> tags.isEmpty() || containsAnyTag(transaction, tags) })

        filtered.addAll(list)

        setItems(filtered)
    }

    /**
     * True when the transaction shares at least one tag with the selection.
     */
    private fun containsAnyTag(transaction: Transaction, tags: List<Tag>): Boolean {
        return transaction.getListTags().any({ tag -> tags.contains(tag) })
    }

    /**
     * Type keys are combined with OR: the loop stops at the first key the transaction satisfies.
     * An unknown key counts as a match, and an empty list matches everything. Example: with keys
     * ["expense", "installment"], an income transaction that is recurring and limited matches on
     * the second key.
     */
    private fun matchesTypeFilter(type: List<FilterTransactionsSheet.ItemFilterType>, transaction: Transaction): Boolean {
        var match = true
        run {
            var i = 0
            val size = type.size - 1
            while (i <= size) {
                match = when(type[i].getKey()) {
                    "income" -> {
                        transaction.getActivityType() === TransactionType.RECEITA
                    }
                    "expense" -> {
                        transaction.getActivityType() === TransactionType.DESPESA
                    }
                    "fixe" -> {
                        // Recurring without a limit counts as fixed; recurring with a limit counts
                        // as an installment.
                        transaction.isRecurring && !transaction.isLimited
                    }
                    "installment" -> {
                        transaction.isRecurring && transaction.isLimited
                    }
                    else -> {
                        true
                    }
                }
                if (match) break
                i++
            }
        }
        // With no type keys the loop never runs, so the default true is returned here explicitly.
        if (type.isNotEmpty()) {
            return match
        } else return true
    }

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Called for every recycled view, so visibility, text, colours and click listeners are all
         * set again here for the current transaction.
         */
        fun bind(transaction: Transaction) {
            // This view only exists in one of the two row layouts, so its presence chooses which
            // of the two binding branches below runs.
            val categoryImageView: ImageView? = itemView.findViewById(ViewIds.transactionTag)
            if (categoryImageView != null) {
                val categoryNameTextView: TextView = itemView.findViewById(ViewIds.categoryName)
                var categoryName = ""
                // Card bill payments and card invoices show the card's name in place of a
                // category; with neither a card nor a category the label is blank.
                if (transaction.creditCard != null && (transaction.type == "CreditCardBillsPayment" || transaction.type == "CreditCardInvoice")) {
                    categoryName = transaction.creditCard!!.name
                } else if (transaction.category != null) {
                    categoryName = transaction.category!!.getName(itemView.context)
                }
                categoryNameTextView.text = categoryName
                // Tag background by type: transfers, card bills and the initial amount get fixed
                // drawables, and any other type gets green for income and red otherwise.
                val categoryDrawable: Int = when {
                    transaction.type == "Transference" -> 2131231543

                    transaction.type == "CreditCardBillsPayment" || transaction.type == "CreditCardInvoice" -> 2131230865

                    transaction.type == "InitialAmount" -> R.drawable.transactions_round_tag_blue

                    else -> if (transaction.activityType === TransactionType.RECEITA) R.drawable.transactions_round_tag_green else R.drawable.transactions_round_tag_red
                }

                categoryImageView.setBackgroundResource(categoryDrawable)
                val valueTextView: TextView = itemView.findViewById(ViewIds.transactionAmount)
                if (transaction.activityType === TransactionType.RECEITA) valueTextView.setTextColor(ColorUtils.getColor(itemView.context, R.color.ixreren_green)) else valueTextView.setTextColor(ColorUtils.getColor(itemView.context, R.color.red))
            } else {
                // In the other layout a category drives the colour tint, the icon and the account
                // label, while a categoryless card invoice gets a generic document icon.
                if (transaction.category != null) {
                    val cloudImageView: ImageView = itemView.findViewById<ImageView>(ViewIds.pay)
                    cloudImageView.setVisibility(View.GONE)
                    val iconImageView: ImageView = itemView.findViewById(ViewIds.categoryColor)
                    iconImageView.setColorFilter(transaction.category!!.getColorInt())
                    // A category in group "none" has no group icon, so the small colour dot is
                    // shown in its place and the large circle is hidden but keeps its space.
                    if (transaction.category!!.getGroupId() == "none") {
                        val icon1: ImageView = itemView.findViewById(ViewIds.categoryIcon)
                        icon1.setVisibility(View.GONE)
                        val icon2: ImageView = itemView.findViewById(ViewIds.categoryColor)
                        icon2.setVisibility(View.INVISIBLE)
                        val icon3: ImageView = itemView.findViewById(ViewIds.categoryColorMini)
                        icon3.setVisibility(View.VISIBLE)
                        val icon4: ImageView = itemView.findViewById(ViewIds.categoryColorMini)
                        icon4.setColorFilter(transaction.category!!.getColorInt())
                    } else {
                        // Each view that the "none" branch hides is made visible again, so a
                        // recycled row does not keep the other branch's state.
                        val iconImageView2: ImageView = itemView.findViewById(ViewIds.categoryIcon)
                        iconImageView2.setVisibility(View.VISIBLE)
                        iconImageView.setVisibility(View.VISIBLE)
                        itemView.findViewById<ImageView>(ViewIds.categoryColorMini).setVisibility(View.GONE)
                        iconImageView2.setImageResource(transaction.category!!.getIconIdByGroup(itemView.context))
                    }
                    // The card name takes precedence over the account name when both are set.
                    val accountNameTextView: TextView = itemView.findViewById(ViewIds.accountName)
                    if (transaction.creditCard != null) {
                        accountNameTextView.text = (transaction.creditCard!!.name)
                    } else if (transaction.account != null) {
                        accountNameTextView.text = (transaction.account!!.name)
                    } else {
                        accountNameTextView.text = ""
                    }
                } else if (transaction.type == "CreditCardInvoice") {
                    val iconImageView: ImageView = itemView.findViewById(ViewIds.categoryColor)
                    iconImageView.setColorFilter(null)
                    itemView.findViewById<ImageView>(ViewIds.categoryColor).setImageResource(R.drawable.circle_icon)
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(R.drawable.ic_insert_drive_file_black_24dp)
                    val accountNameTextView: TextView = itemView.findViewById(ViewIds.accountName)
                    // This line reads creditCard with !!, so it expects every categoryless
                    // CreditCardInvoice to carry a card.
                    accountNameTextView.text = (transaction.creditCard!!.name)
                }
            }
            val valueTextView = itemView.findViewById<TextView>(ViewIds.transactionAmount)
            // Income is shown in green. Any other type is red in the transactionTag layout and
            // item_text colour in the other layout.
            if (transaction.activityType === TransactionType.RECEITA) valueTextView.setTextColor(ColorUtils.getColor(itemView.context, R.color.ixreren_green)) else valueTextView.setTextColor(ColorUtils.getColor(itemView.context, if (categoryImageView != null) R.color.red else R.color.item_text))

            val descriptionTextView: TextView = itemView.findViewById(ViewIds.transactionDescription)
            descriptionTextView.setText(transaction.descriptionWithInstallments)
            val amountTextView: TextView = itemView.findViewById(ViewIds.transactionAmount)
            amountTextView.text = transaction.amount.formatAmount()
            // Overdue rows get their own background colour, and every other row is reset to the
            // normal colour because views are reused.
            itemView.setBackgroundColor(if (transaction.isOverdue) ColorUtils.getColor(itemView.context, R.color.transactions_overdue) else ColorUtils.getColor(itemView.context, R.color.all_transactions_item))
            // Listeners are set again on each bind so that they hold the transaction now shown,
            // not the one from an earlier use of this view.
            itemView.findViewById<ConstraintLayout>(ViewIds.itemLayout).setOnClickListener(object:View.OnClickListener {
                override fun onClick(v: View) {
                    // When the swipe layout exists and is open, the tap closes it instead of
                    // reaching the listener.
                    if (itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeRevealLayout) != null && itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeRevealLayout).isOpened) {
                        itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeRevealLayout).close(true)
                    } else {
                        listener.onTransactionClick(transaction)
                    }
                }
            })
            itemView.findViewById<ConstraintLayout>(ViewIds.itemLayout).setOnLongClickListener(object:View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    listener.onTransactionLongClick(transaction)
                    // Returning true consumes the long press, so no click follows it.
                    return true
                }
            })
            itemView.findViewById<ImageView>(ViewIds.edit).setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View) {
                    // close(true) runs before the listener is told, on both the edit and delete
                    // buttons.
                    itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeRevealLayout).close(true)

                    listener.onTransactionEdit(transaction)
                }
            })

            // Automatic transactions have their delete button hidden and get no delete listener;
            // other transactions have it shown again on reuse.
            if (transaction.isAutomatic) {
                itemView.findViewById<ImageView>(ViewIds.delete).setVisibility(View.GONE)
            } else {
                itemView.findViewById<ImageView>(ViewIds.delete).setVisibility(View.VISIBLE)
                itemView.findViewById<ImageView>(ViewIds.delete).setOnClickListener(object:View.OnClickListener {
                    override fun onClick(v: View) {
                        itemView.findViewById<SwipeRevealLayout>(ViewIds.swipeRevealLayout).close(true)

                        listener.onTransactionDelete(transaction)
                    }
                })
            }
            itemView.invalidate()
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Header rows set their own background on each bind, separate from the transaction row
         * colours.
         */
        fun bindHeader(text: String) {
            val dayLabel = itemView.findViewById<TextView>(ViewIds.transactionHeader)
            dayLabel.text = text
            itemView.setBackgroundResource(R.color.all_transactions_header)
        }
    }
}
