package app.subscription

import com.ixreren.android.models.Subscription

/**
 * Screen that restores a Play subscription and opens its management page
 * (ManageSubscriptionActivity), driven by [SubscriptionRestorePresenter].
 */
interface SubscriptionView {
    /** The stored subscription of the account, to open in the Play subscriptions page. */
    fun openSubscriptionManagement(subscription: Subscription)

    /** The server accepted the restored subscription. */
    fun showActiveSubscriptionDialog()

    fun showError(message: String?)

    fun showNoSubscriptionError()
}
