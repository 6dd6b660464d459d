package journey

import api.NoNetworkException
import app.presenter.NonArchivedFilter
import app.presenter.RootCategoriesFilter
import app.presenter.WalletRepository
import com.ixreren.android.models.Transaction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The new journey's data: the user's accounts and root categories from the server (stored
 * locally), and the imported recurring transactions sent to it. Results reach the view on the
 * main thread; detach cancels what is in flight.
 */
class JourneyPresenter(private var view: JourneyView?) {
    private val disposables = CompositeDisposable()
    private val repository by lazy { WalletRepository() }

    private fun onError(error: Throwable) {
        view?.onProgressChanged(false, true)
        view?.showContent()
        view?.showConnectionError(error is NoNetworkException)
    }

    /** The accounts come from the server; shouldMigrate (local accounts still to send) is always false here. */
    fun loadAccounts(userAccountId: Long, shouldMigrate: Boolean = false) {
        view?.hideContent()
        view?.onProgressChanged(true, false)
        disposables.add(repository.getAccounts(userAccountId, false)
            .map(NonArchivedFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.onProgressChanged(false, false)
                view?.showContent()
                if (it.isEmpty()) view?.onNothingToShow() else view?.showAccounts(it)
            }, { onError(it) }))
    }

    fun loadCategories(userAccountId: Long) {
        disposables.add(repository.syncCategories(userAccountId)
            .onErrorReturn { repository.getCategories(userAccountId).blockingFirst() }
            .map(RootCategoriesFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showCategories(it) }, { onError(it) }))
    }

    /** Each transaction goes to the server; one that can't is kept locally (WalletRepository). */
    fun saveTransactions(userAccountId: Long, transactions: List<Transaction>) {
        view?.onProgressChanged(true, false)
        disposables.add(Observable.fromIterable(transactions.toList())
            .concatMap { repository.updateTransaction(userAccountId, it) }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onProgressChanged(false, false) }, { onError(it) }))
    }

    fun detach() {
        view = null
        disposables.clear()
    }
}
