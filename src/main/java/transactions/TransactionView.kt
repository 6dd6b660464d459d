/*
 * Screen callbacks that TransactionPresenter calls on the main thread with results or errors.
 */
package transactions

import com.ixreren.android.models.Transaction

interface TransactionView {
    fun showTransactions(transactions: List<Transaction>)
    fun showError(throwable: Throwable)
    fun showTransaction(transaction: Transaction)
}
