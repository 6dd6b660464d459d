package accounts

import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser
import api.NoNetworkException

class AccountsPresenter(view: AccountsView?) {
    var view: AccountsView? = view
        private set

    private val disposables = td.a_2()

    private val service: AccountsRepository by lazy { AccountsRepository() }

    fun detach() {
        // The view is cleared before disposal, so any result that still arrives only reaches
        // view?. calls and is dropped.
        view = null
        disposables.e()
    }

    fun loadAccountsAndCards(userAccountId: Long) {
        view?.showLoading()

        // Both sources are combined into one pair, with archived accounts and cards removed before
        // the view sees them.
        val disposable = qd.j_2.R(
            service.getAccounts(userAccountId, true),
            service.getCreditCards(userAccountId),
            vd.b_2 { accounts, cards ->
                Pair(
                    accounts.filter { !it.isArchived },
                    cards.filter { !it.isArchived }
                )
            }
        )
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H(
                { view?.showAccountsAndCards(it) },
                { handleError(it) }
            )

        // Every subscription goes into disposables, the container detach processes.
        disposables.b(disposable)
    }

    fun loadAccounts(userAccountId: Long, useCache: Boolean) {
        view?.showLoading()

        // useCache is passed through, so false goes to the API before the list is filtered.
        var disposable = service.getAccounts(userAccountId, useCache)
            .w { origin -> origin.filter { c -> !c.isArchived } }
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H(
                {
                    view?.showAccounts(it)
                    view?.hideLoading()
                },
                { handleError(it) }
            )

        disposables.b(disposable)
    }

    fun loadCreditCards(userAccountId: Long) {
        view?.showLoading()

        val disposable: td.b_2 = service.getCreditCards(userAccountId)
            .w { origin -> origin.filter { c -> !c.isArchived } }
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H(
                {
                    view?.showCreditCards(it)
                    view?.hideLoading()
                },
                { handleError(it) }
            )
        disposables.b(disposable)
    }

    fun updateItemsEnable(itemsEnable: ItemsEnableInDowngradeUser) {
        view?.showLoading()
        val disposable = service.updateUserAccount(itemsEnable)
            .y(ke.a_2.b())
            .p(sd.a_2.a())
            .w(
                { view?.showDowngradeSuccess() },
                { handleError(it) }
            )

        disposables.b(disposable)
    }

    /**
     * Every failure is reported as a network error, and the flag separates the offline case.
     */
    private fun handleError(throwable: Throwable) {
        view?.showNetworkError(throwable is NoNetworkException)
    }
}
