/*
 * Maps an account list to a new list of only the non-archived accounts, keeping their order; empty
 * input gives an empty list.
 */
package app.presenter

import com.ixreren.android.models.Account
import io.reactivex.functions.Function

object NonArchivedFilter : Function<List<Account>, List<Account>> {
    override fun apply(t: List<Account>): List<Account> {
        val result = mutableListOf<Account>()
        for (account in t) {
            if (!account.isArchived) {
                result.add(account)
            }
        }
        return result
    }
}
