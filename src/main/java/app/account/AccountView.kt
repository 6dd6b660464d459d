/*
 * Callbacks the account presenter calls on the main thread for loading state and load or update
 * outcomes.
 */
package app.account

interface AccountView {
    fun showLoading()
    fun hideLoading()
    fun onLoadSuccess()
    fun onLoadError()
    fun onUpdateSuccess()
    fun onUpdateError()
}
