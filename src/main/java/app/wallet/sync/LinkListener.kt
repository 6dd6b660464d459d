/*
 * Callbacks that report loading, success or an optional error message.
 */
package app.wallet.sync

interface LinkListener {
    fun onLoading()
    fun onSuccess()
    fun onError(error: String?)
}
