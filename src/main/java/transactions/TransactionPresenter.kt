/*
 * Links a TransactionView to TransactionRepository. Each action subscribes on an io thread,
 * delivers on the main thread and passes results or errors to the view only while one is attached.
 * detach() drops the view and clears pending subscriptions, but the composite stays usable for
 * later calls.
 */
package transactions

import com.ixreren.android.models.Transaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TransactionPresenter(view: TransactionView?) {
    var view: TransactionView? = view
        private set

    private val disposables: CompositeDisposable = CompositeDisposable()

    private val repository: TransactionRepository

    /**
     * Once the view is detached this does nothing and returns null.
     */
    private fun handleError(error: Throwable) = view?.showError(error)

    fun detach() {
        view = null
        disposables.clear()
    }

    /**
     * l is passed on as the user account id. Request or local-write failures reach showTransaction
     * as an empty Transaction from the repository, not through handleError.
     */
    fun updateTransaction(l: Long, transaction: Transaction) {
        disposables.add(
            repository.saveTransaction(l, transaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        transactions ->
                        view?.showTransaction(transactions)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    fun loadTransactions(refresh: Boolean, l: Long) {
        disposables.add(
            repository.retrieveDigest(refresh, l)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // These are the locally stored open transactions, which the repository
                        // returns whether or not the request succeeded.
                        transactions ->
                        view?.showTransactions(transactions)
                    },
                    { error ->
                        handleError(error)
                    }
                )
        )
    }

    /**
     * This only runs the local DAO update through saveLocally, and success gives the view no
     * callback.
     */
    fun deleteTransaction(transaction: Transaction) {
        disposables.add(
            repository.saveLocally(transaction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { error: Throwable -> handleError(error) }))
    }

    init {
        repository = TransactionRepository()
    }
}
