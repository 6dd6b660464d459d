/*
 * Contract for an accounts screen: progress and refresh indicators, showing the accounts, and
 * reloading them from cache or not.
 */
package accounts2

import com.ixreren.android.models.Account

interface AccountsView {

    fun showProgress()

    fun hideProgress()

    fun setRefreshing(refreshing: Boolean)

    fun showAccounts(accounts: List<Account>)

    fun loadAccounts(fromCache: Boolean, swipeRefresh: Boolean = false)

}
