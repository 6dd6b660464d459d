/*
 * Callbacks the AccountsPresenter invokes on the main thread to show loading state, lists, errors
 * and downgrade success.
 */
package accounts

import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard

interface AccountsView {
    fun showCreditCards(creditCards: List<CreditCard>)
    fun showLoading()
    fun hideLoading()
    fun showNetworkError(noNetwork: Boolean)
    fun showDowngradeSuccess()
    fun showAccounts(accounts: List<Account>)
    fun showAccountsAndCards(accountsAndCards: Pair<List<Account>, List<CreditCard>>)
}
