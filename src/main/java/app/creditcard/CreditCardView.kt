/*
 * Callbacks through which the card edit presenter updates its screen on the main thread.
 */
package app.creditcard

import com.ixreren.android.models.Account

interface CreditCardView {
    fun showProgress()
    fun showConnectionError(noNetwork: Boolean)
    fun onCardSaved()
    fun showAccount(account: Account)
    fun showInvalidInstitution()
    fun showNameRequired()
}
