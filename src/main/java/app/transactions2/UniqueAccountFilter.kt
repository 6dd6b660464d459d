/*
 * Removes accounts with a repeated remoteId, keeping the first one in list order.
 */
package app.transactions2

import com.ixreren.android.models.Account
import io.reactivex.functions.Function

internal object UniqueAccountFilter : Function<List<Account>, List<Account>> {
    override fun apply(result: List<Account>): List<Account> {
        return result.distinctBy { item -> item.remoteId }
    }
}
