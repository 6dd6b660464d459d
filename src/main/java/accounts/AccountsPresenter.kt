/*
 * Drives an AccountsView from AccountsRepository data using RxJava. Each load method shows the
 * loading state, runs the repository query on the io scheduler, switches to the main thread, and
 * hands the result, with archived accounts and cards removed, to the view. Every subscription goes
 * into one CompositeDisposable, so detach() both drops the view and cancels work still in flight.
 * Errors from any call go through handleError, which only tells the view whether the cause was a
 * missing network.
 */
package accounts

import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser
import api.NoNetworkException

class AccountsPresenter(view: AccountsView?) {
    var view: AccountsView? = view
        private set

    /**
     * Holds every subscription this presenter starts. clear() disposes them but, unlike dispose(),
     * leaves the container usable, so loads can start again after detach.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private val service: AccountsRepository by lazy { AccountsRepository() }

    fun detach() {
        // Callbacks reach the view only through safe calls, so any result delivered after this
        // point does nothing.
        view = null
        disposables.clear()
    }

    fun loadAccountsAndCards(userAccountId: Long) {
        view?.showLoading()

        // zip waits for one list from each source and pairs them. getAccounts is called with
        // useCache true, so both lists come from the local database. If either source fails,
        // handleError runs and no lists are shown.
        val disposable = io.reactivex.Observable.zip(
            service.getAccounts(userAccountId, true),
            service.getCreditCards(userAccountId),
            io.reactivex.functions.BiFunction<List<com.ixreren.android.models.Account>, List<com.ixreren.android.models.CreditCard>, Pair<List<com.ixreren.android.models.Account>, List<com.ixreren.android.models.CreditCard>>> { accounts, cards ->
                Pair(
                    accounts.filter { !it.isArchived },
                    cards.filter { !it.isArchived }
                )
            }
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view?.showAccountsAndCards(it)
                    view?.hideLoading()
                },
                { handleError(it) }
            )

        disposables.add(disposable)
    }

    fun loadAccounts(userAccountId: Long, useCache: Boolean) {
        view?.showLoading()

        var disposable = service.getAccounts(userAccountId, useCache)
            .map { origin -> origin.filter { c -> !c.isArchived } }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view?.showAccounts(it)
                    view?.hideLoading()
                },
                { handleError(it) }
            )

        disposables.add(disposable)
    }

    fun loadCreditCards(userAccountId: Long) {
        view?.showLoading()

        val disposable: io.reactivex.disposables.Disposable = service.getCreditCards(userAccountId)
            .map { origin -> origin.filter { c -> !c.isArchived } }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view?.showCreditCards(it)
                    view?.hideLoading()
                },
                { handleError(it) }
            )
        disposables.add(disposable)
    }

    fun updateItemsEnable(itemsEnable: ItemsEnableInDowngradeUser) {
        view?.showLoading()
        val disposable = service.updateUserAccount(itemsEnable)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { view?.showDowngradeSuccess() },
                { handleError(it) }
            )

        disposables.add(disposable)
    }

    private fun handleError(throwable: Throwable) {
        // For example, a NoNetworkException gives showNetworkError(true), and any other error
        // gives false.
        view?.showNetworkError(throwable is NoNetworkException)
    }
}
