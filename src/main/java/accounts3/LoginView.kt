/*
 * Callbacks a login screen implements for loading state, field errors, request errors and loaded
 * accounts.
 */
package accounts3

interface LoginView {
    fun showError(error: Throwable)
    fun showNetworkError()
    fun showEmptyPassword()
    fun showInvalidEmail()
    fun showLoading()
    fun hideLoading()
    fun showUnauthorized()
    fun showServerError()
    fun onAccountsLoaded()
    fun showEmptyEmail()
}
