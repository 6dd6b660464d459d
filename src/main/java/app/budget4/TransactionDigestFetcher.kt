/*
 * Maps a stored transaction digest to a request listing transactions between two fixed dates, for
 * flatMapMaybe. Each call builds a fresh service and headers.
 */
package app.budget4

import api.ServiceFactory
import api.TransactionService
import com.ixreren.android.models.Transaction
import io.reactivex.Maybe
import io.reactivex.functions.Function
import retrofit2.Response

internal class TransactionDigestFetcher(
    private val startDate: String,
    private val endDate: String
) : Function<String, Maybe<Response<List<Transaction>>>> {

    override fun apply(digest: String): Maybe<Response<List<Transaction>>> {
        val transactionService = ServiceFactory.createService(TransactionService::class.java)
        val headers = ServiceFactory.buildHeaders()

        // singleElement gives an empty Maybe when nothing is emitted and fails when more than one
        // item arrives.
        return transactionService.listTransactionsList(
            headers,
            digest,
            startDate,
            endDate
        ).singleElement()
    }


}
