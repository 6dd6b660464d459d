/*
 * UI callbacks that WalletPresenter uses for loading state, lists and success or error results,
 * with the results arriving on the main thread.
 */
package app.presenter

import com.ixreren.android.models.Account
import com.ixreren.android.models.Category

interface WalletView {
    fun showNetworkError(force: Boolean)
    fun showAccounts(accounts: List<Account>)
    fun showCategories(categories: List<Category>)
    fun loadAccounts(showArchived: Boolean, background: Boolean = false)
    fun showSuccess()
    fun showLoading()
    fun hideLoading()
    fun showTransactionsSaved()
    /**
     * first holds essential type 1, second holds type 0.
     */
    fun showCategoryGroups(groups: Pair<List<Category>, List<Category>>)
}
