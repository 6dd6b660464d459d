/*
 * Keeps the local credit card cache in step with the server: each write goes to the API first, and
 * its result is then saved through CreditCardDAO. Loading either reads the cache alone or
 * refreshes cards and invoice details from the API first. Every cached read is zipped with wallet
 * links so automatic cards carry their matching link.
 */
package app.creditcard

import api.CreditCardInvoiceService
import api.CreditCardService
import api.RetrofitApi
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.CreditCardDetail
import com.ixreren.android.models.WalletLink
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CreditCardDAO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import repository.WalletLinkRepository

class CreditCardRepository {

    /**
     * Each dependency is built lazily on first use.
     */
    private val creditCardDao: CreditCardDAO by lazy {
        CreditCardDAO()
    }
    private val accountDao: AccountDAO by lazy {
        AccountDAO()
    }
    private val walletApi: WalletLinkRepository by lazy {
        WalletLinkRepository()
    }

    /**
     * The card returned by createCreditCard is stamped with userAccountId before being written, so
     * the DAO stores it under that account; nothing is saved if the request fails.
     */
    fun updateCard(userAccountId: Long, creditCard: CreditCard): Observable<CreditCard> {
        return RetrofitApi
                .create(CreditCardService::class.java)
                .createCreditCard(RetrofitApi.headers(), creditCard)
                .doOnNext { remote ->
                    remote.userAccountId = userAccountId
                    creditCardDao.update(remote)
                }
    }

    fun deleteCard(id: Long): Completable {
        return RetrofitApi
                .create(CreditCardService::class.java)
                .deleteCreditCard(RetrofitApi.headers(), id)
                .doOnComplete {
                    // Runs only after the server confirms deletion, so on error the cached card
                    // stays.
                    creditCardDao.delete(id)
                }
    }

    fun loadCards(userAccountId: Long, cachedOnly: Boolean): Observable<List<CreditCard>> {
        return when (cachedOnly) {
            true -> cachedCardsWithWallets(userAccountId)
            false -> fetchCardsFromApi(userAccountId)
        }
    }

    fun retrieveAccount(accountId: Long): Single<Account> {
        // fromCallable defers the DAO read until subscription.
        return Single.fromCallable { accountDao.retrieve(accountId) }
    }

    fun updateRemoteCard(userAccountId: Long, creditCard: CreditCard): Observable<CreditCard> {
        // Same flow as updateCard, but the request is addressed by creditCard.remoteId.
        return RetrofitApi
                .create(CreditCardService::class.java)
                .updateCreditCard(RetrofitApi.headers(), creditCard.remoteId, creditCard)
                .doOnNext { remote ->
                    remote.userAccountId = userAccountId
                    creditCardDao.update(remote)
                }
    }

    /**
     * Order matters: cards are saved, invoice details are fetched and saved, then the cache is
     * re-read with wallet links. The fallback list is read from the DAO when this method is
     * called, not when an error occurs.
     */
    private fun fetchCardsFromApi(userAccountId: Long): Observable<List<CreditCard>> {
        return RetrofitApi
                .create(CreditCardService::class.java)
                .listCreditCards(RetrofitApi.headers())
                .doOnNext { cards ->
                    creditCardDao.updateAll(userAccountId, cards)
                }
                .flatMap { fetchAndStoreDetails(userAccountId) }
                .flatMap { cachedCardsWithWallets(userAccountId) }
                .onErrorReturnItem(creditCardDao.retrieveAllByUserAccount(userAccountId))
    }

    private fun cachedCardsWithWallets(userAccountId: Long): Observable<List<CreditCard>> {
        // Zip emits once, pairing the single cached list with the single wallet link list; an
        // error from either fails the result.
        val cards = Observable.fromCallable { creditCardDao.retrieveAllByUserAccount(userAccountId) }
        val walletLinks = walletApi.fetchWalletLinks().toObservable()
        return cards.zipWith(walletLinks, BiFunction(this::attachWalletLinks))
    }

    private fun fetchAndStoreDetails(userAccountId: Long): Observable<List<CreditCardDetail>> {
        return RetrofitApi
                .create(CreditCardInvoiceService::class.java)
                .listCreditCardInvoices(RetrofitApi.headers(), "")
                .map(InvoiceDetailsMapper)
                .doOnNext { details ->
                    creditCardDao.updateDetails(userAccountId, details)
                }
    }

    /**
     * Mutates and returns the same list. Only automatic cards are touched: each gets the first
     * link whose localWalletId equals its remote id, or null if none matches.
     */
    private fun attachWalletLinks(cards: List<CreditCard>, walletLinks: List<WalletLink>): List<CreditCard> {
        cards
                .filter { it.isAutomatic }
                .forEach { card ->
                    val relatedLink = walletLinks.firstOrNull { it.localWalletId == card.getRemoteId() }
                    card.walletLink = relatedLink
                }
        return cards
    }

}
