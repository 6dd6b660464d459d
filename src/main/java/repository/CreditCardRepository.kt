/*
 * Syncs a user's credit cards and invoice details with the server and returns the most-used cards
 * from the local DAO. getCreditCards chains three steps: fetch and store the cards if flagged,
 * fetch and store the invoice details if flagged, then read the most-used list. Each step runs
 * once per item emitted by the previous one, and its input is ignored. Any error in the chain
 * falls back to the locally stored cards for the account.
 */
package repository

import api.CreditCardInvoiceService
import api.CreditCardService
import api.ServiceFactory
import api.SyncFlags
import retrofit2.Response
import com.ixreren.android.Ixreren
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.CreditCardDetail
import com.ixreren.android.models.dao.CreditCardDAO
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function

class CreditCardRepository {

    private val creditCardDaoLazy = lazy(object : () -> CreditCardDAO {
        override fun invoke(): CreditCardDAO {
            return CreditCardDAO()
        }
    })

    fun getCreditCards(userAccountId: Long): Observable<List<CreditCard>> {
        return fetchCreditCards(userAccountId)
                .flatMap<List<CreditCardDetail>> { fetchInvoiceDetails(userAccountId) }
                .flatMap<List<CreditCard>> { getMostUsed(userAccountId) }
                .onErrorReturn( { creditCardDao.retrieveByUserAccount(userAccountId) } )
    }

    private fun fetchCreditCards(userAccountId: Long): Observable<List<CreditCard>> {
        // fetchCreditCards is called directly by getCreditCards, so this check and the invoice
        // flag happen when getCreditCards is called, before subscription. fetchInvoiceDetails runs
        // inside flatMap and checks its flag later.
        return if (SyncFlags.needsSync("credit_cards")) {
            // Refreshing the cards also forces the invoices to be fetched again
            SyncFlags.markNeedsSync("credit_card_invoices")
            ServiceFactory.create(CreditCardService::class.java)
                    .listCreditCards(ServiceFactory.buildHeaders())
                    .doOnNext { creditCards ->
                        creditCardDao.updateAll(userAccountId, creditCards)
                    }
        } else Observable.just(listOf())
    }

    private fun fetchInvoiceDetails(userAccountId: Long): Observable<List<CreditCardDetail>> {
        return if(SyncFlags.needsSync("credit_card_invoices")) {
            ServiceFactory.create(CreditCardInvoiceService::class.java)
                    .listCreditCardInvoices(ServiceFactory.buildHeaders(), "")
                    .map(CreditCardDetailsMapper)
                    .doOnNext { creditCardDao.updateDetails(userAccountId, it) }
        } else Observable.just(listOf())
    }

    fun getMostUsed(userAccountId: Long): Observable<List<CreditCard>> {
        return Observable.create(object: ObservableOnSubscribe<List<CreditCard>> {
            override fun subscribe(e: ObservableEmitter<List<CreditCard>>) {
                e.onNext(creditCardDao.getMostUsedCreditCard(userAccountId, false))
            }
        })
    }

    private val creditCardDao : CreditCardDAO
        get() {
            return creditCardDaoLazy.value
        }

    private object CreditCardDetailsMapper : Function<Response<List<CreditCardDetail>>, List<CreditCardDetail>> {
        override fun apply(response: Response<List<CreditCardDetail>>): List<CreditCardDetail> {
            // The digest header is saved as the current invoices digest only for a 200 response
            // that carries one. Otherwise the held digest is left unchanged.
            val digest = response.headers().get("digest")

            if (response.code() == 200 && digest != null) {
                Ixreren.getCurrentDigest().setCreditCardInvoicesDigest(digest)
            }

            // The !! throws NullPointerException when body() is null. toList returns a copy of the
            // list.
            return response.body()!!.toList()
        }
    }
}
