/*
 * An RxJava Function that turns the stored digest string into a transaction-alert request carrying
 * the refresh flag; TransactionRepository.retrieveDigest uses it in its flatMap.
 */
package transactions

import api.ServiceFactory
import api.TransactionAlertService
import com.ixreren.android.models.Transaction
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.Response

internal class DigestMapper(private val refresh: Boolean) : Function<String, SingleSource<out Response<List<Transaction>>>> {

    override fun apply(digest: String): SingleSource<out Response<List<Transaction>>> {
        val service: TransactionAlertService =
                ServiceFactory.getRetrofit().create(TransactionAlertService::class.java)
        return service.listTransactionAlerts(ServiceFactory.buildHeaders(), digest, refresh)
    }
}
