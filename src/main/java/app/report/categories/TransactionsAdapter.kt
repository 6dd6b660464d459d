/*
 * Lists category headers and their transactions in one RecyclerView. getItemViewType picks a view
 * type from each element's runtime type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the element back. The list may therefore hold only Pairs of Category and
 * Long, or Transactions.
 */
package app.report.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.Transaction
import app.ui.Money
import com.ixreren.android.R.id as ViewIds

// Items are either category headers (a Pair of Category and total) or transactions
class TransactionsAdapter(private val context: Context, list: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy; setItems swaps the reference and clear empties
     * it in place.
     */
    private var items: List<*> = list
    private val transactionViewType = 1
    private var headerViewType = 0

    override fun getItemViewType(position: Int): Int {
        // Any non-Pair element is treated as a transaction and later cast to Transaction.
        return if (items[position] is Pair<*, *>) this.headerViewType else transactionViewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(list: List<*>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val viewHolder: RecyclerView.ViewHolder

        if (viewType == headerViewType) {
            val view = layoutInflater.inflate(R.layout.category_transactions_details_header_adapter, parent, false)
            viewHolder = HeaderViewHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.category_transactions_details_adapter, parent, false)
            viewHolder = TransactionViewHolder(view)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(items[position] as Pair<*, *>)
        } else if (holder is TransactionViewHolder) {
            holder.bind(items[position] as Transaction)
        }
    }

    /**
     * Removes every element from the shared list through a cast, so the list given to the
     * constructor or setItems must be mutable, and the caller's own list is emptied too.
     */
    fun clear() {
        (items as MutableCollection<Any?>).removeAll(items)
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(pair: Pair<*, *>) = with(itemView) {
            val categoryName = findViewById<TextView>(ViewIds.headerText)
            categoryName.text = (pair.first as Category).getName(context)

            val categoryTotal = findViewById<TextView>(ViewIds.headerTotal)
            // The Pair's second value must be a Long amount; it goes through Money and
            // positiveCopy before formatting.
            categoryTotal.text = Money(pair.second as Long).positiveCopy().formatAmount()
        }
    }

    inner class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Transaction) = with(itemView) {
            var textView = findViewById<TextView>(ViewIds.description)
            textView.text = item.description

            textView = findViewById(ViewIds.date)
            textView.text = item.date.toString("dd/MM/yyyy")

            textView = findViewById(ViewIds.textAmount)
            textView.text = item.amount.positiveCopy().formatAmount()

            textView = findViewById(ViewIds.textAccount)
            // Shows the account name when there is an account, otherwise the credit card's name,
            // which may be null.
            textView.text = if (item.account != null) item.account.name else item.creditCard?.name
        }
    }
}
