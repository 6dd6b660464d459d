/*
 * Lists transactions grouped under day headers, with a details row on top, and supports
 * multi-select for bulk removal. The items list mixes three kinds of element: an Int marker for
 * the details row at index 0, String headers and Transaction objects. getItemViewType and
 * onCreateViewHolder map each kind to its holder. insertDateHeaders builds this layout from a
 * transaction list. toggleSelection and the row holders keep selectedItems and the listener in
 * step, and removeSelectedItems drops selected rows plus any headers left empty.
 */
package app.adapters.transactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import compat.ColorUtils
import app.ui.LocaleHelper
import com.ixreren.android.R
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.TransactionType
import org.joda.time.DateTime
import com.ixreren.android.R.id as ViewIds

class TransactionAdapter(
    private val context: Context?,
    private var items: MutableList<Any>?,
    private val listener: SelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View types come from the element's class in items, not from stored tags. TYPE_DETAILS is
         * also the Int value inserted at index 0 as the details row marker.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_TRANSACTION = 1
        private const val TYPE_DETAILS = 2
    }

    /**
     * isSelectionMode decides whether a tap toggles selection or opens the transaction.
     */
    interface SelectionListener {
        fun onSelectionModeStarted()
        fun onSelectionChanged(selectedItems: Int)
        fun onSelectionCleared()
        fun onListEmpty()
        fun isSelectionMode(): Boolean
        fun onTransactionClicked(transaction: Transaction)
    }

    private var position: Int = 0
    /**
     * Lookups and removal in this list rely on Transaction equality.
     */
    private val selectedItems: MutableList<Transaction> = ArrayList()

    init {
        insertDateHeaders(items)
    }

    /**
     * Days matching today, yesterday or tomorrow get fixed strings. Any other day is formatted
     * with the header_day_format pattern in the app locale and lowercased. Requires a non-null
     * context.
     */
    private fun formatDateHeader(date: DateTime): String {
        val dateWithoutTime: DateTime = date.withTimeAtStartOfDay()
        val now: DateTime = DateTime().withTimeAtStartOfDay()
        val yesterday: DateTime = DateTime().withTimeAtStartOfDay().minusDays(1)
        val tomorrow: DateTime = DateTime().withTimeAtStartOfDay().plusDays(1)
        return when {
            dateWithoutTime.isEqual(now) -> context!!.getString(R.string.header_day_today)
            dateWithoutTime.isEqual(yesterday) -> context!!.getString(R.string.header_day_yesterday)
            dateWithoutTime.isEqual(tomorrow) -> context!!.getString(R.string.header_day_tomorrow)
            else -> date.toString(
                context!!.getString(R.string.header_day_format),
                LocaleHelper.getLocale()
            ).lowercase()
        }
    }


    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Headers hash their text and transactions their uuid. Any exception yields 0; for example,
     * the Int details marker at index 0 fails the Transaction cast.
     */
    override fun getItemId(position: Int): Long {
        var itemId = 0L
        try {
            itemId = (if (items!![position] is String)
                items!![position]?.hashCode() ?: 0
            else (items!![position] as Transaction)!!.uuid.hashCode()).toLong()
        } catch (ex: Exception) {
        }
        return itemId
    }

    override fun getItemViewType(position: Int): Int {
        return if (items!![position] is String) {
            TYPE_HEADER
        } else {
            if (items!![position] is Transaction) {
                TYPE_TRANSACTION
            } else {
                TYPE_DETAILS
            }
        }
    }

    /**
     * Adds the transaction if absent, otherwise removes it. It then reports the new count, or
     * onSelectionCleared when none remain. No row is rebound here.
     */
    fun toggleSelection(item: Transaction) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else {
            selectedItems.add(item)
        }
        if (selectedItems.isNotEmpty()) {
            listener?.onSelectionChanged(selectedItems.size)
        } else {
            selectedItems.clear()
            listener?.onSelectionCleared()
        }
    }

    fun clearItems() {
        items?.clear()
        notifyDataSetChanged()
    }

    /**
     * With true, items is rebuilt without the selected transactions; with false, rows are only
     * redrawn so highlights disappear. Both paths empty the selection and report it cleared, and
     * onListEmpty fires when no Transaction is left.
     */
    fun removeSelectedItems(removeSelected: Boolean) {
        if (removeSelected) {
            val newItems: MutableList<Any> = ArrayList()
            newItems.addAll(items!!)
            newItems.removeAll(selectedItems)
            // Drop date headers that no longer have transactions below them
            var i = 0
            // A header is dropped when it is last, or when the element before it is also a header.
            // Example: [marker, "A", T1, "B", T2] with T1 and T2 selected gives [marker, "A",
            // "B"]. At i = 2, "B" is last and removed, then "A" before it is removed, leaving
            // [marker].
            while (i < newItems.size) {
                if (newItems[i] is String) {
                    if (i == newItems.size - 1) {
                        newItems.removeAt(i)
                    }
                    if (i > 0 && newItems[i - 1] is String) {
                        newItems.removeAt(i - 1)
                        // The removal shifted the current header left, so stepping back keeps i on
                        // it and the increment moves to the next element.
                        i -= 1
                    }
                }
                i += 1
            }
            items = newItems
            notifyDataSetChanged()
        } else {
            notifyDataSetChanged()
        }
        if (items!!.none { it is Transaction }) {
            listener?.onListEmpty()
        }
        selectedItems.clear()
        listener?.onSelectionCleared()
    }

    fun resetPosition() {
        position = 0
    }

    fun getPosition(): Int {
        return position
    }

    /**
     * Mutates and then adopts the given list, which must be non-null. It puts the Int details
     * marker at index 0 and a header before each transaction whose day label differs from the last
     * one seen. A day that recurs after another day gets a second header. Example: [T today, T
     * today, T yesterday] becomes [2, today label, T, T, yesterday label, T].
     */
    fun insertDateHeaders(transactions: MutableList<Any>?) {
        var lastDate = ""
        transactions!!.add(0, TYPE_DETAILS)
        // Insert a date header before each transaction whose day differs from the previous one
        var i = 1
        while (i < transactions.size) {
            if (transactions[i] is Transaction) {
                val transaction = transactions[i] as Transaction
                if (lastDate != formatDateHeader(transaction.date)) {
                    lastDate = formatDateHeader(transaction.date)
                    transactions.add(i, lastDate)
                    // The header pushed the transaction right, so this step lands on it and the
                    // loop step then moves past it.
                    i += 1
                }
            } else {
                // An existing header becomes the last label, so transactions of that day below it
                // get no duplicate header.
                lastDate = transactions[i] as String
            }
            i += 1
        }
        items = transactions
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HeaderViewHolder) {
            viewHolder.bind(items!![position] as String)
        } else if (viewHolder is TransactionViewHolder) {
            viewHolder.bind(items!![position] as Transaction)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view: View
        // Any other view type, which here means the details marker, gets the details layout.
        return if (viewType == TYPE_HEADER) {
            view = layoutInflater.inflate(
                R.layout.transactions_syncronize_header_adapter,
                parent, false
            )
            HeaderViewHolder(view)
        } else if (viewType == TYPE_TRANSACTION) {
            view = layoutInflater.inflate(
                R.layout.transactions_syncronize_item_adapter,
                parent, false
            )
            TransactionViewHolder(view)
        } else {
            view = layoutInflater.inflate(R.layout.transaction_syncronize_header_details, parent, false)
            DetailsViewHolder(view)
        }
    }

    inner class DetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private fun onItemClick() {
            // Ignores taps while the holder has no position, as during a layout change.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val transaction = items!![adapterPosition] as Transaction
            // Requires a non-null listener. In selection mode only this row is rebound to show its
            // new state.
            if (listener!!.isSelectionMode()) {
                toggleSelection(transaction)
                bind(transaction)
            } else {
                listener?.onTransactionClicked(transaction)
            }
        }

        private fun onItemLongClick(): Boolean {
            // Selection mode starts first, so the long-pressed row is toggled if the listener now
            // reports that mode. Returning true consumes the long press.
            listener?.onSelectionModeStarted()
            onItemClick()
            return true
        }

        fun bind(transaction: Transaction) {
            // Both branches reset background, circle and icon because holders are recycled between
            // selected and unselected transactions.
            if (selectedItems.contains(transaction)) {
                itemView.setBackgroundResource(R.color.notification_item_selected)
                itemView.findViewById<ImageView>(ViewIds.categoryCircle)
                    .setImageResource(R.drawable.circle_black_transparent_aa)
                itemView.findViewById<ImageView>(ViewIds.categoryCircle).clearColorFilter()
                itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                    .setImageResource(R.drawable.ic_done_white_24dp)
            } else {
                itemView.findViewById<ImageView>(ViewIds.categoryCircle)
                    .setImageResource(R.drawable.budgets_circle_icon)
                itemView.setBackgroundResource(R.color.white)
                itemView.findViewById<ImageView>(ViewIds.categoryIcon).setImageDrawable(null)
                if (transaction.category != null) {
                    itemView.findViewById<ImageView>(ViewIds.categoryCircle).setColorFilter(transaction.category!!.colorInt)
                    if (transaction.category!!.groupId == "none") {
                        itemView.findViewById<ImageView>(ViewIds.categoryCircle)
                            .setColorFilter(transaction.category!!.colorInt)
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.categoryIcon)
                            .setImageResource(transaction.category!!.getIconIdByGroup(itemView.context))
                        // Bill payments replace the category tint with the item_subcategory color.
                        if (transaction.type == "CreditCardBillsPayment") {
                            itemView.findViewById<ImageView>(ViewIds.categoryCircle)
                                .setColorFilter(ColorUtils.getColor(itemView.context, R.color.item_subcategory))
                        }
                    }
                }
            }
            // Bill payments and invoices with a credit card show the card's name. Others show the
            // category name, or an empty label without a category.
            val categoryName: String = if (transaction.creditCard != null && (transaction.type == "CreditCardBillsPayment" || transaction.type == "CreditCardInvoice")) {
                transaction.creditCard!!.name
            } else if (transaction.category != null) {
                transaction.category!!.getName(itemView.context)
            } else {
                ""
            }
            itemView.findViewById<TextView>(ViewIds.categoryName).text = categoryName
            // RECEITA amounts are green; every other activity type is gray.
            itemView.findViewById<TextView>(ViewIds.transactionAmount).setTextColor(
                if (transaction.activityType === TransactionType.RECEITA) ColorUtils.getColor(
                    itemView.context,
                    R.color.ixreren_green
                ) else ColorUtils.getColor(
                    itemView.context,
                    R.color.alerts_brownish_gray
                )
            )
            itemView.findViewById<TextView>(ViewIds.transactionDescription).text = transaction.descriptionWithInstallments
            itemView.findViewById<TextView>(ViewIds.transactionAmount).text = transaction.amount.formatWithSymbol()
            // Listeners are set on every bind so they act on this holder's current position.
            itemView.setOnClickListener { onItemClick() }
            itemView.setOnLongClickListener { onItemLongClick() }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(header: String) {
            itemView.findViewById<TextView>(ViewIds.transactionHeader).text = header

        }
    }
}
