package repository

import api.CreditCardInvoiceService
import api.CreditCardService
import api.ServiceFactory
import api.SyncFlags
import cg.r_2
import com.ixreren.android.Ixreren
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.CreditCardDetail
import com.ixreren.android.models.dao.CreditCardDAO
import qd.j_2
import qd.k_2
import qd.l_2
import vd.g_2

class CreditCardRepository {

    /**
     * Created on first use; the default synchronized lazy ensures one DAO per repository.
     */
    private val creditCardDaoLazy = lazy(object : () -> CreditCardDAO {
        override fun invoke(): CreditCardDAO {
            return CreditCardDAO()
        }
    })

    fun getCreditCards(userAccountId: Long): j_2<List<CreditCard>> {
        // Cards must be fetched before invoice details, because fetchCreditCards sets the invoice
        // flag that fetchInvoiceDetails checks. The closing lambda reads the account's cards from
        // the local store.
        return fetchCreditCards(userAccountId)
                .n<List<CreditCardDetail>> { fetchInvoiceDetails(userAccountId) }
                .n<List<CreditCard>> { getMostUsed(userAccountId) }
                .B( { creditCardDao.retrieveByUserAccount(userAccountId) } )
    }

    private fun fetchCreditCards(userAccountId: Long): j_2<List<CreditCard>> {
        return if (SyncFlags.needsSync("credit_cards")) {
            // Refreshing the cards also forces the invoices to be fetched again
            SyncFlags.markNeedsSync("credit_card_invoices")
            ServiceFactory.create(CreditCardService::class.java)
                    .listCreditCards(ServiceFactory.buildHeaders())
                    .i { creditCards ->
                        creditCardDao.updateAll(userAccountId, creditCards)
                    }
        } else j_2.u(listOf())
    }

    private fun fetchInvoiceDetails(userAccountId: Long): j_2<List<CreditCardDetail>> {
        return if(SyncFlags.needsSync("credit_card_invoices")) {
            ServiceFactory.create(CreditCardInvoiceService::class.java)
                    .listCreditCardInvoices(ServiceFactory.buildHeaders(), "")
                    .w(CreditCardDetailsMapper)
                    .i { creditCardDao.updateDetails(userAccountId, it) }
        } else j_2.u(listOf())
    }

    fun getMostUsed(userAccountId: Long): j_2<List<CreditCard>> {
        // Reads from the local store only; no request is made.
        return j_2.d(object: l_2<List<CreditCard>> {
            override fun a(e: k_2<List<CreditCard>>) {
                e.e(creditCardDao.getMostUsedCreditCard(userAccountId, false))
            }
        })
    }

    private val creditCardDao : CreditCardDAO
        get() {
            return creditCardDaoLazy.value
        }

    private object CreditCardDetailsMapper : g_2<r_2<List<CreditCardDetail>>, List<CreditCardDetail>> {
        override fun apply(response: r_2<List<CreditCardDetail>>): List<CreditCardDetail> {
            val digest = response.e().c("digest")

            // Only a 200 result that carries a digest replaces the stored invoice digest. Any
            // other result leaves the previous one in place.
            if (response.b() == 200 && digest != null) {
                Ixreren.getCurrentDigest().setCreditCardInvoicesDigest(digest)
            }

            // The !! throws NullPointerException when a() is null. toList returns a copy of the
            // list.
            return response.a()!!.toList()
        }
    }
}
