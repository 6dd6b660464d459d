/*
 * Callbacks through which the balance dialog reports closing or a newly entered amount.
 */
package app.wallet.onboarding

interface BalanceChangeListener {
    fun onCancel()
    fun onAmountChanged(amount: Long)
}
