/*
 * Declares the callbacks TransactionPresenter sends: loaded accounts, cards, categories, tags,
 * counts and notifications, errors, and confirmations of saves, updates, balance changes and
 * notification updates.
 */
package app.transactions2

import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.Tag
import com.ixreren.android.models.Transaction

interface TransactionView {
    fun showAccounts(accounts: List<Account>)
    fun showCreditCard(creditCard: CreditCard)
    fun showAccount(account: Account)
    /**
     * TransactionPresenter passes either an Account or a CreditCard here, so implementations must
     * check the runtime type.
     */
    fun showPaymentSource(paymentSource: Any)
    fun showCategoryDetails(category: Category)
    fun showAccountDetails(account: Account)
    fun showCategory(category: Category)
    fun showNotificationDetail(notificationRaw: NotificationRaw)
    fun showTransactionCount(count: Int)
    fun showTags(tags: List<Tag>)
    /**
     * This is not called for NullPointerExceptions from searchAccount and searchCreditCards, or
     * for any category search error.
     */
    fun showError(error: Throwable)

    fun onTransactionSaved(savedTransaction: Transaction)
    fun onBalanceChanged()
    fun onAccountsLoaded()
    fun onNotificationUpdated()
    fun onTransactionUpdated(updatedTransaction: Transaction)
    fun onNotificationError()
}
