/*
 * Replaces any error with an empty transaction list for onErrorReturn, discarding the throwable.
 */
package app.budget4

import com.ixreren.android.models.Transaction
import io.reactivex.functions.Function

internal object ErrorToEmptyList : Function<Throwable, List<Transaction>> {

    override fun apply(throwable: Throwable): List<Transaction> {
        return emptyList()
    }
}
