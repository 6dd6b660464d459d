/*
 * Callbacks the accounts presenter uses to report loading, results and errors.
 */
package app.accounts

internal interface AccountsView {
    fun showError(error: Throwable)
    fun showEmailError()
    fun showLoading()
    fun hideLoading()
    fun showAccountsLoaded()
    fun showNotifications()
    fun showCount(count: Int)
}
