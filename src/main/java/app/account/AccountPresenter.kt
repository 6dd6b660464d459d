/*
 * Sits between an AccountView and AccountRepository. Each load or update shows loading, runs the
 * repository call on the io scheduler and reports success or failure on the main thread. Every
 * subscription goes into one composite that detachView clears, so attachView must come first for
 * the view to see any results.
 */
package app.account

import com.ixreren.android.models.UserAccount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AccountPresenter {
    var view: AccountView? = null
        private set
    /**
     * Lazy, so the composite is built only when a subscription or detachView first needs it;
     * clear() leaves it usable for later adds after a detach.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    private val repository: AccountRepository by lazy { AccountRepository() }

    fun attachView(view: AccountView) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun loadAccounts() {
        view?.showLoading()

        val disposable = repository.fetchAccounts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The view is read again inside the callback, so the null-safe calls do nothing if
                // the view was cleared in the meantime.
                view?.hideLoading()
                view?.onLoadSuccess()
            }, {
                view?.hideLoading()
                view?.onLoadError()
            })

        disposables.add(disposable)
    }

    fun updateAccount(userAccount: UserAccount) {
        view?.showLoading()

        val disposable = repository.saveAccount(userAccount)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                view?.hideLoading()
                view?.onUpdateSuccess()
            }, {
                view?.hideLoading()
                view?.onUpdateError()
            })

        disposables.add(disposable)
    }
}
