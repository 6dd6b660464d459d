/*
 * Drives the credit card list screen. Each call hides the view's progress, runs a repository
 * request on the io scheduler, and delivers the result or error on the main thread to the view if
 * one is still attached. Archive and unarchive flip the card's flag before a shared update, and
 * both update and delete then ask the view to reload its cards. detach drops the view and clears
 * pending subscriptions, and the presenter can still take new ones afterwards.
 */
package app.creditcard

import retrofit2.HttpException as i_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.ixreren.android.models.CreditCard
import api.NoNetworkException

class CreditCardListPresenter(view: CreditCardsView?) {
    var view: CreditCardsView? = view
        private set
    private val disposables = CompositeDisposable()
    private val repository = CreditCardRepository()

    /**
     * No network turns refreshing on; an HTTP error turns it off unless the code is 304, which
     * leaves it as it was. Every error ends with showProgress.
     */
    private fun handleError(e: Throwable) {
        if (e is NoNetworkException) {
            view?.setRefreshing(true)
        } else if (e is i_2) {
            val error = e as i_2
            val code: Int = error.code()

            if (code != 304) {
                view?.setRefreshing(false)
            }
        }

        view?.showProgress()
    }

    private fun updateCard(id: Long, card: CreditCard) {
        view?.hideProgress()
        disposables.add(repository.updateRemoteCard(id, card)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cards: CreditCard? -> view?.loadCards(true, true) },
                { error: Throwable -> handleError(error) })
        )
    }

    fun deleteCard(card: CreditCard) {
        view?.hideProgress()
        disposables.add(repository.deleteCard(card.remoteId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { view?.loadCards(true, true) },
                { error: Throwable -> handleError(error) })
        )
    }

    fun archiveCard(id: Long, card: CreditCard) {
        // The card object is changed in place before it is sent, so the caller's copy already
        // shows the new state even if the update fails.
        card.isArchived = true
        updateCard(id, card)
    }

    fun unarchiveCard(id: Long, card: CreditCard) {
        card.isArchived = false
        updateCard(id, card)
    }

    fun loadCards(id: Long, refresh: Boolean) {
        view?.hideProgress()
        disposables.add(repository.loadCards(id, refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cards: List<CreditCard> ->
                    view?.showCards(cards)
                    view?.showProgress()
                },
                { error: Throwable -> handleError(error) })
        )
    }

    fun detach() {
        view = null
        disposables.clear()
    }
}
