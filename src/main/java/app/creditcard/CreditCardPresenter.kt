/*
 * Loads one account and validates and saves a credit card for the edit screen, posting results to
 * the attached view on the main thread. Errors reach the view only as a flag saying whether the
 * network was missing. detach disposes the composite, so RxJava disposes any later subscription at
 * once.
 */
package app.creditcard

import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import api.NoNetworkException

class CreditCardPresenter(view: CreditCardView?) {
    var view: CreditCardView? = view
        private set
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val repository = CreditCardRepository()

    /**
     * Cards with remoteId 0 go through updateCard; any other id, e.g. 42, goes through
     * updateRemoteCard.
     */
    private fun persistCard(localOnly: Boolean, id: Long, card: CreditCard): io.reactivex.Observable<CreditCard> {
        return if (localOnly) repository.updateCard(id, card) else repository.updateRemoteCard(
            id,
            card
        )
    }

    private fun handleError(e: Throwable) = view?.showConnectionError(e is NoNetworkException)

    fun detach() {
        view = null
        disposables.dispose()
    }

    fun loadAccount(id: Long) {
        disposables.add(
            repository.retrieveAccount(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { account: Account -> view?.showAccount(account) },
                    { e: Throwable -> handleError(e) })
        )
    }

    fun saveCreditCard(id: Long, creditCard: CreditCard) {
        // The checks run in order, so a default-institution card without an institution name
        // reports that first even when its own name is also empty.
        if (creditCard.institutionId == "default" && creditCard.institutionName == null) {
            view?.showInvalidInstitution()
        } else if (creditCard.name == null || creditCard.name.isEmpty()) {
            view?.showNameRequired()
        } else {
            view?.showProgress()
            disposables.add(persistCard(creditCard.remoteId == 0L, id, creditCard)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { view?.onCardSaved() },
                    { e: Throwable -> handleError(e) })
            )
        }
    }
}
