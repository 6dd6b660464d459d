/*
 * Result callbacks for a subscription request: success, or an error message.
 */
package accounts3

interface SubscriptionView {
    fun onSuccess()
    fun onError(it: String)

}
