/*
 * Drives a WalletView from WalletRepository streams. Each public call shows loading, runs the
 * repository work on the io scheduler, delivers results on the main thread and adds the
 * subscription to one shared CompositeDisposable. detach nulls the view and clears that container,
 * so pending results are dropped, and every view call is null-safe for the same reason. Most
 * failures go through onError, but updateTransactions reports its own error and updateTransaction
 * passes no error callback.
 */
package app.presenter

import api.NoNetworkException
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Account
import com.ixreren.android.models.Transaction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WalletPresenter(view: WalletView?) {

    var view: WalletView? = view
        private set

    private val disposables = CompositeDisposable()

    private val repository: WalletRepository by lazy { WalletRepository() }

    private fun onError(error: Throwable) {
        // The flag is true only for NoNetworkException; any other failure is reported with false.
        view?.showNetworkError(error is NoNetworkException)
    }

    fun saveAccount(userAccountId: Long, accountWallet: Account) {
        view?.showLoading()
        val updatesSub = repository.saveAccount(userAccountId, accountWallet)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            view?.showSuccess()
        }, { error -> onError(error) })
        disposables.add(updatesSub)
    }

    fun detach() {
        view = null
        // clear disposes the current subscriptions but, unlike dispose, lets later calls add new
        // ones, so the presenter stays usable.
        disposables.clear()
    }

    fun fetchAccounts(userAccountId: Long, local: Boolean) {
        view?.showLoading()
        // Only success calls hideLoading; on error the loading state is left to showNetworkError.
        // NonArchivedFilter runs after observeOn, so it runs on the main thread.
        val loadSub = repository
            .getAccounts(userAccountId, local)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(NonArchivedFilter)
            .subscribe(
                {
                view?.showAccounts(it)
                view?.hideLoading()
            }, { error -> onError(error) })
        disposables.add(loadSub)
    }

    fun loadCategories(userAccountId: Long) {
        view?.showLoading()
        val remoteListSub = repository
            .syncCategories(userAccountId)
            .onErrorReturn {
                // A failed remote sync falls back to the stored categories. blockingFirst runs on
                // the io thread because subscribeOn covers the whole upstream, and a failure of
                // the local read then reaches onError.
                repository.getCategories(userAccountId).blockingFirst()
            }
            .map(RootCategoriesFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { view?.showCategories(it) },
                { error -> onError(error) }
            )
        disposables.add(remoteListSub)
    }

    fun loadCategoryGroups(userAccountId: Long) {
        view?.showLoading()
        // Read once before zipping, so both queries use the same free-account flag.
        val isAccountFree = Ixreren.getUserAccount().isFree
        // Each source emits once, so zip yields a single pair: essential type 1 first, type 0
        // second.
        val loadSub = Observable.zip(
            repository.getCategoriesByEssential(userAccountId, 1, isAccountFree),
            repository.getCategoriesByEssential(userAccountId, 0, isAccountFree),
            CategoryGroupCombiner
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showCategoryGroups(it) },
                { error -> onError(error) })
        disposables.add(loadSub)
    }

    fun updateTransaction(userAccountId: Long, transaction: Transaction) {
        view?.showLoading()
        // The repository turns a remote failure into the original transaction, so showSuccess also
        // follows a failed upload.
        val updateSub = repository.updateTransaction(userAccountId, transaction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showSuccess() } )
        disposables.add(updateSub)
    }

    fun updateAccount(userAccountId: Long, account: Account) {
        view?.showLoading()
        val updateSub = repository.updateAccount(userAccountId, account)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showSuccess() },
                { error -> onError(error) })
        disposables.add(updateSub)
    }

    fun updateTransactions(userAccountId: Long, transactions: List<Transaction>) {
        view?.showLoading()
        val updateSub = repository.updateTransactions(userAccountId, transactions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showTransactionsSaved() },
                { view?.showNetworkError(false) })
        disposables.add(updateSub)
    }

}
