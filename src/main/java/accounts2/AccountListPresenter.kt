/*
 * Drives an accounts list screen: each action shows progress, runs an AccountRepository call on
 * the io scheduler, and delivers the result on the Android main thread to the attached
 * AccountsView. Every subscription goes into one CompositeDisposable, so detach both drops the
 * view and cancels pending work, and the instance is not reusable afterwards.
 */
package accounts2

import io.reactivex.android.schedulers.AndroidSchedulers
import api.NoNetworkException
import com.ixreren.android.models.Account
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AccountListPresenter(private var view: AccountsView?) {

    private val disposables = CompositeDisposable()
    private val repository = AccountRepository()

    fun detach() {
        view = null
        // A disposed CompositeDisposable disposes anything added to it later at once, so requests
        // started after detach never deliver.
        disposables.dispose()
    }

    fun getView(): AccountsView? = view

    fun loadAccounts(id: Long, forceRemote: Boolean) {
        view?.showProgress()

        val disposable = repository
            .loadAccounts(id, forceRemote)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getView()?.showAccounts(it)
                getView()?.hideProgress()
            }, ::onFailure)

        disposables.add(disposable)
    }

    fun unarchiveAccount(id: Long, account: Account) {
        // The flag is flipped on the passed object itself before it is sent as a remote update.
        account.isArchived = false
        saveAccount(id, account)
    }

    fun deleteAccount(account: Account) {
        view?.showProgress()

        val disposable = repository
            .deleteAccount(account.remoteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // After a delete the view is asked to reload rather than the row being removed
                // locally.
                getView()?.loadAccounts(true, true)
            }, ::onFailure)

        disposables.add(disposable)
    }

    private fun saveAccount(id: Long, account: Account) {
        view?.showProgress()

        val disposable = repository
            .updateRemoteAccount(id, account)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getView()?.loadAccounts(true, true)
            }, ::onFailure)

        disposables.add(disposable)
    }

    // Handlers
    private fun onFailure(e: Throwable) = view?.setRefreshing(e is NoNetworkException)
}
