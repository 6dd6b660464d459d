/*
 * Drives a RecyclerView over a flat list that mixes String day headers with transactions: strings
 * become header rows, and every other entry becomes a transaction row. showCategories walks the
 * list, inserts a header before each transaction whose day differs from the last header seen, and
 * adds the transaction amounts to a running total. The constructor and replaceItems both go
 * through it. The view holders read the shared items list by position to decide which separators
 * to show, and transaction rows pass clicks to the constructor's listener.
 */
package app.budget4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import app.ui.LocaleHelper
import com.ixreren.android.R
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import org.joda.time.DateTime
import java.util.LinkedList

/**
 * The list passed in becomes the backing list and is changed in place, so the caller's list gains
 * the inserted header strings.
 */
class TransactionsAdapter(
        private var items: MutableList<Any?>,
        private val context: Context?,
        val listener: (Transaction) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_HEADER = 0
    private val TYPE_ITEM = 1
    /**
     * Sum of amount.cents over the transactions in the list last processed; clear and each
     * showCategories pass reset it to 0.
     */
    private var total: Long = 0

    init {
        setHasStableIds(false)
        showCategories(items)
    }

    /**
     * Compares the day at midnight in the default time zone with today, yesterday and tomorrow.
     * Any other day uses the header_day_format pattern in the LocaleHelper locale, lowercased. The
     * result depends on the current date, and context must not be null.
     */
    private fun formatDayHeader(time: DateTime) : String {
        val date = time.withTimeAtStartOfDay()
        val now = DateTime().withTimeAtStartOfDay()
        val yesterday = DateTime().withTimeAtStartOfDay().minusDays(1)
        val tomorrow = DateTime().withTimeAtStartOfDay().plusDays(1)

        when {
            date.isEqual(now) -> {
                return context!!.getString(R.string.header_day_today)
            }

            date.isEqual(yesterday) -> {
                return context!!.getString(R.string.header_day_yesterday)
            }

            date.isEqual(tomorrow) -> {
                return context!!.getString(R.string.header_day_tomorrow)
            }

            else -> {
                return time.toString(context!!.getString(R.string.header_day_format), LocaleHelper.getLocale()).lowercase(java.util.Locale.getDefault())

            }
        }
    }

    /**
     * Picks one of four strings: a RECEITA transaction uses the earning texts, and every other
     * type uses the expense texts, each chosen by isDone.
     */
    fun statusText(transaction: Transaction): String {
        return if (transaction.activityType === TransactionType.RECEITA) {
            context?.resources!!.getString(if (transaction.isDone) R.string.text_earning_done else R.string.text_earning_undone)
        } else {
            context?.resources!!.getString(if (transaction.isDone) R.string.text_expense_done else R.string.text_expense_undone)
        }
    }


    /**
     * Removes all items and resets the running total
     */
    fun clear() {
        // Because the list is cleared in place, a caller still holding it sees it emptied.
        items.clear()
        notifyDataSetChanged()

        total = 0
    }

    override fun getItemCount() = items.size
    /**
     * Every String is a header, and any other entry is treated as a transaction.
     */
    override fun getItemViewType(i: Int): Int {
        return if (items[i] is String) TYPE_HEADER else TYPE_ITEM
    }

    /**
     * Inserts a day header before each new day of transactions and sums their amounts
     *
     * @param newItems        Transactions and headers that should be shown
     */
    fun showCategories(newItems: MutableList<Any?>?) {
        // Because header starts empty, a transaction at the start of the list always gets a
        // header. For example [t1 today, t2 today, t3 yesterday] becomes ["today", t1, t2,
        // "yesterday", t3], and total is the sum of the three cents values.
        var header = ""

        total = 0

        if (newItems != null) {

            var i = 0
            while (i < newItems.size) {
                // A string already in the list becomes the current header, so transactions that
                // follow it on the same day get no duplicate header.
                if (newItems[i] !is Transaction) {
                    header = newItems[i] as String
                    i++
                    continue
                }

                val t = newItems[i] as Transaction

                if (header != formatDayHeader(t.date)) {
                    header = formatDayHeader(t.date)
                    // Inserting at i pushes t to i + 1, and the size grows by one, so the while
                    // bound picks up the longer list.
                    newItems.add(i, header)
                    // step past the inserted header
                    i++
                }

                // Only transactions add to the total; headers add nothing.
                total += t.amount.cents
                i++
            }

            // The processed list is used directly as the backing list, without a copy.
            items = newItems
        } else {
            // A null list leaves an empty adapter, and total stays at 0.
            items = LinkedList()
        }

        notifyDataSetChanged()
    }

    /**
     * Copies newList into the current backing list before processing it, so newList gets no
     * headers, but anyone holding the old backing list sees its contents replaced.
     */
    fun replaceItems(newList: MutableList<Any?>) {
        items.clear()
        items.addAll(newList)
        showCategories(items)
    }

    /**
     * The holder's class follows the view type from getItemViewType, so each cast matches the
     * entry at that position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TransactionViewHolder -> {
                holder.bind(items[position] as Transaction)
            }

            is HeaderViewHolder -> {
                holder.bind(items[position] as String)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == TYPE_HEADER) {
            val view = LayoutInflater.from(context).inflate(
                    R.layout.transactions_header_budget_adapter,
                    parent,
                    false
            )
            return HeaderViewHolder(view)
        }

        val view = LayoutInflater.from(context).inflate(R.layout.all_transactions_budget_item_new, parent, false)
        return TransactionViewHolder(view)
    }

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(t: Transaction) {
            // The separator is hidden when the row directly follows a header, so the first
            // transaction of each day has no top line. showCategories always puts a header before
            // the first transaction, so position - 1 exists.
            itemView.findViewById<View>(ViewIds.separator).visibility = if (items[adapterPosition - 1] is String) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.transactionAmount).setTextColor(
                    if (t.activityType === TransactionType.RECEITA) ContextCompat.getColor(itemView.context, R.color.ixreren_green) else ContextCompat.getColor(itemView.context, R.color.text_title)
            )

            if (t.category != null) {
                itemView.findViewById<TextView>(ViewIds.categoryName).text = t.category.getName(itemView.context)
                itemView.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(t.category.getColorInt())
                // Categories whose groupId is "none" show only the small colour dot. All others
                // show the group icon over the full colour circle.
                if (t.category.groupId == "none") {
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
                    itemView.findViewById<ImageView>(ViewIds.categoryColor).visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(ViewIds.categoryColorMini).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.categoryColorMini).setColorFilter(t.category.getColorInt())
                } else {
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.categoryColor).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.categoryColorMini).visibility = View.GONE
                    itemView.findViewById<ImageView>(ViewIds.categoryIcon).setImageResource(t.category.getIconIdByGroup(itemView.context))

                    // Credit card bill payments override the circle's tint with the subcategory
                    // colour.
                    if (t.type == "CreditCardBillsPayment") {
                        itemView.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(ContextCompat.getColor(itemView.context, R.color.item_subcategory))
                    }
                }
            }

            itemView.findViewById<TextView>(ViewIds.transactionDescription).text = t.getDescriptionWithInstallments()
            itemView.findViewById<TextView>(ViewIds.transactionAmount).text = t.amount.formatWithSymbol()
            itemView.findViewById<TextView>(ViewIds.transactionDone).text = statusText(t)
            // Card transactions show the card icon and replace the status with the invoice month
            // text, built by passing creditCardInvoiceId as an Int to AppUtils.getMonthText.
            if (t.creditCardId > 0) {
                itemView.findViewById<ImageView>(ViewIds.iconCard).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.transactionDone).text = itemView.context.getString(R.string.transactions_invoice_month,AppUtils.getMonthText(t.creditCardInvoiceId.toInt())
)
            } else {
                itemView.findViewById<ImageView>(ViewIds.iconCard).visibility = View.GONE
                itemView.findViewById<TextView>(ViewIds.transactionDone).text = statusText(t)
            }

            // Transactions that are not done and not from a card get the filter-bar background
            // unless the default night mode is MODE_NIGHT_YES. All other transactions use the
            // normal item colour.
            itemView.findViewById<ConstraintLayout>(ViewIds.transactionContainer).setBackgroundColor(
                    ContextCompat.getColor(itemView.context,
                            if (t.isDone == false && t.isCreditCardTransaction() == false) {
                                if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) R.color.transactions_filter_bar_background else R.color.all_transactions_item
                            } else R.color.all_transactions_item)
            )
            itemView.findViewById<ConstraintLayout>(ViewIds.transactionContainer).invalidate()

            // Clicking anywhere on the row passes the bound transaction to the adapter's listener.
            itemView.findViewById<ConstraintLayout>(ViewIds.transactionContainer).setOnClickListener {
                listener.invoke(t)
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(text: String) {
            // The separator is hidden on the header at position 0, so the list does not start with
            // a line.
            itemView.findViewById<View>(ViewIds.separatorHeader).visibility =
                    if (adapterPosition != 0) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(ViewIds.transactionHeader).text = text
        }
    }
}
