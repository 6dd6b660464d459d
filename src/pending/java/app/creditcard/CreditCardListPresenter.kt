package app.creditcard

import cg.i_2
import com.ixreren.android.models.CreditCard
import api.NoNetworkException

class CreditCardListPresenter(view: CreditCardsView?) {
    var view: CreditCardsView? = view
        private set
    private val disposables = td.a_2()
    private val repository = CreditCardRepository()

    /**
     * No network sets refreshing to true. An i_2 error sets it to false unless its code is 304.
     * Every error then calls showProgress.
     */
    private fun handleError(e: Throwable) {
        if (e is NoNetworkException) {
            view?.setRefreshing(true)
        } else if (e is i_2) {
            val error = e as i_2
            val code: Int = error.a()

            if (code != 304) {
                view?.setRefreshing(false)
            }
        }

        view?.showProgress()
    }

    /**
     * On success the list reloads with both flags true. On failure it goes through handleError.
     */
    private fun updateCard(id: Long, card: CreditCard) {
        view?.hideProgress()
        disposables.d(repository.updateRemoteCard(id, card)
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H(
                { cards: CreditCard? -> view?.loadCards(true, true) },
                { error: Throwable -> handleError(error) })
        )
    }

    fun deleteCard(card: CreditCard) {
        view?.hideProgress()
        disposables.b(repository.deleteCard(card.remoteId)
            .n(ke.a_2.b())
            .h(sd.a_2.a())
            .l(
                { view?.loadCards(true, true) },
                { error: Throwable -> handleError(error) })
        )
    }

    /**
     * The passed card is changed before the update runs, so the caller's object stays archived
     * even if the update fails.
     */
    fun archiveCard(id: Long, card: CreditCard) {
        card.isArchived = true
        updateCard(id, card)
    }

    /**
     * The passed card is changed before the update runs, so the caller's object stays unarchived
     * even if the update fails.
     */
    fun unarchiveCard(id: Long, card: CreditCard) {
        card.isArchived = false
        updateCard(id, card)
    }

    fun loadCards(id: Long, refresh: Boolean) {
        view?.hideProgress()
        disposables.b(repository.loadCards(id, refresh)
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H(
                { cards: List<CreditCard> ->
                    view?.showCards(cards)
                    view?.showProgress()
                },
                { error: Throwable -> handleError(error) })
        )
    }

    /**
     * After this, results still pending reach no view, and the subscriptions are disposed.
     */
    fun detach() {
        view = null
        disposables.e()
    }
}
