/*
 * Filter that loads autocomplete transactions matching the typed text from TransactionDAO and
 * hands them to TransactionAdapter. The query uses the user account's remote ID and the adapter's
 * selectedPosition. publishResults then replaces the adapter's list and notifies it.
 */
package app.transactions3

import android.widget.Filter
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.TransactionDAO
import java.util.LinkedList
import java.util.Locale

class TransactionFilter(private val adapter: TransactionAdapter) : Filter() {

    private val lock = Any()

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()

        // Null or empty text yields an empty list without a query, which publishResults turns into
        // an invalidated list.
        if (constraint.isNullOrEmpty()) {
            synchronized(lock) {
                results.values = LinkedList<Transaction>()
                results.count = 0
            }
        } else {
            // The text is lowercased with the default locale before the query, so "Rent" becomes
            // "rent".
            val searchStrLowerCase: String = constraint.toString().lowercase(Locale.getDefault())
            val dao = TransactionDAO()
            val account = Ixreren.getUserAccount()

            // Passando o selectedPosition como parâmetro
            val transactions = dao.getDescriptionsForAutoComplete(account.getRemoteID(), searchStrLowerCase, adapter.getSelectedPosition())
            results.values = transactions
            results.count = transactions.size
        }
        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.setItems(results?.values as LinkedList<Transaction>)
        // A positive count refreshes the rows; zero results invalidate the list.
        if (results.count > 0) {
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyDataSetInvalidated()
        }
    }
}
