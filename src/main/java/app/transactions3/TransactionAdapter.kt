/*
 * List adapter that shows transaction rows from its own LinkedList instead of ArrayAdapter's
 * storage, so getItem, getCount and getView all read that list. TransactionFilter replaces the
 * list through setItems and reads selectedPosition as a query argument. A click on a row passes
 * that row's transaction to the listener.
 */
package app.transactions3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Transaction
import java.util.LinkedList

class TransactionAdapter(
    context: Context,
    private val itemLayout: Int,
    private var selectedPosition: Int,
    private val listener: (Transaction) -> Unit
) : ArrayAdapter<Transaction>(context, itemLayout) {

    /**
     * Built with this adapter so it can replace items and read selectedPosition; getFilter returns
     * this same instance on every call.
     */
    private val filter = TransactionFilter(this)
    /**
     * Starts empty, so the list shows no rows until a filter result is published.
     */
    private var items: LinkedList<Transaction> = LinkedList()

    fun getItems(): LinkedList<Transaction> {
        return items
    }

    fun setItems(transactions: LinkedList<Transaction>) {
        items = transactions
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getListener(): (Transaction) -> Unit {
        return listener
    }

    override fun getItem(position: Int): Transaction {
        return items[position]
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Rows may be recycled through convertView, so each branch below sets every field it touches
     * and clears values left from an earlier row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(itemLayout, parent, false)

        // The separator is hidden only on the first row: position 0 is GONE, while position 1 is
        // VISIBLE.
        view.findViewById<View>(ViewIds.listSeparator).run {
            visibility = when (position) {
                0 -> View.GONE
                else -> View.VISIBLE
            }
        }

        view.findViewById<TextView>(ViewIds.description).text = items[position].description

        val category = items[position].category
        if (category != null) {
            view.findViewById<ImageView>(ViewIds.categoryColor).setColorFilter(items[position].category.colorInt)
            view.findViewById<TextView>(ViewIds.categoryName).text = category.getName(context)

            val account = Ixreren.getUserAccount()

            // The category icon is shown only when the user account uses fixed categories.
            if (account.isFixedCategories) {
                view.findViewById<ImageView>(ViewIds.categoryIcon).run {
                    setImageResource(items[position].category.getIconIdByGroup(context))
                    visibility = View.VISIBLE
                }
            } else {
                view.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
            }
        } else {
            view.findViewById<ImageView>(ViewIds.categoryColor).clearColorFilter()
            view.findViewById<TextView>(ViewIds.categoryName).text = ""
            view.findViewById<ImageView>(ViewIds.categoryIcon).visibility = View.GONE
        }

        val account = items[position].account
        if (account != null) {
            view.findViewById<TextView>(ViewIds.accountName).text = account.name
        } else {
            view.findViewById<TextView>(ViewIds.accountName).text = ""
        }

        // When a credit card is attached, its name replaces the account name in the same field.
        val creditCard = items[position].creditCard
        if (creditCard != null) {
            view.findViewById<TextView>(ViewIds.accountName).text = creditCard.name
        }

        // The listener is set again on each bind, and it reads items at click time, so a recycled
        // view reports its current row.
        view.setOnClickListener { listener(items[position]) }

        return view
    }
}
