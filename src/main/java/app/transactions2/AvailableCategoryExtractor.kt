/*
 * Reduces a list of transactions to the category of the first transaction whose category is marked
 * available.
 */
package app.transactions2

import com.ixreren.android.models.Category
import com.ixreren.android.models.Transaction
import io.reactivex.functions.Function

internal object AvailableCategoryExtractor : Function<List<Transaction>, Category> {
    override fun apply(list: List<Transaction>): Category {
        val transactions = list.filter { item -> item.category.isAvailable }

        // If no category is available, indexing throws, so the Rx chain emits an error instead of
        // a category.
        return transactions[0].category
    }
}
