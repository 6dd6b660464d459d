package app.charts

import com.ixreren.android.models.Transaction
import io.reactivex.functions.Function

// Keeps only the transactions of the given account; an account id of 0 keeps all of them
internal class TransactionAccountFilter(private val accountId: Long) : Function<MutableList<Transaction>, MutableList<Transaction>> {

    /**
     * With accountId 0 the input list itself is returned; otherwise a new list keeps input order.
     */
    override fun apply(result: MutableList<Transaction>): MutableList<Transaction> {
        if (accountId == 0L)
            return result
        val filteredList = mutableListOf<Transaction>()
        result.filterTo(filteredList) { it.accountId == accountId }
        return filteredList
    }
}
