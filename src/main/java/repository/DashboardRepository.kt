/*
 * Serves dashboard alert totals from local transactions and syncs transaction alerts with the
 * server. syncTransactions reads a stored digest, sends it with the alerts request, and stores the
 * new digest from the response headers. It then lets the DAO resolve open transactions against the
 * returned list. The digest is read and written under the same fixed key and date pair, so both
 * places must change together.
 */
package repository

import api.RetrofitApi
import api.TransactionAlertService
import com.ixreren.android.models.DashboardAlert
import com.ixreren.android.models.DashboardAlertsGroup
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.TransactionDAO
import com.ixreren.android.utils.TransactionType
import io.reactivex.Single
import io.reactivex.SingleSource
import retrofit2.Response

class DashboardRepository {

    private object DigestRequestMapper
        : io.reactivex.functions.Function<String, SingleSource<out Response<List<Transaction>>>> {
        // Calls listTransactionAlerts with the stored digest, the shared headers and the extended
        // flag set to true.
        override fun apply(digest: String): SingleSource<out Response<List<Transaction>>> {
            val service = RetrofitApi.getRetrofit()
                .create(TransactionAlertService::class.java)
            val headers = RetrofitApi.buildHeaders()
            val extended = true
            return service
                .listTransactionAlerts(headers, digest, extended)
        }
    }

    private object AlwaysTrueMapper : io.reactivex.functions.Function<List<Transaction>, Boolean> {
        override fun apply(transactions: List<Transaction>): Boolean = true
    }

    private val transactionDao: TransactionDAO = TransactionDAO()

    private val digestPeriodDao: DigestPeriodDAO = DigestPeriodDAO()

    /**
     * Sums counters and amounts over the alerts. For example, alerts with counter 2 and amount 500
     * plus counter 1 and amount 300 give 3 transactions totalling 800.
     */
    private fun formatAlerts(alerts: List<DashboardAlert>): DashboardAlertsGroup {
        val group = DashboardAlertsGroup()
        group.alerts = alerts
        alerts.forEach { alert ->
            group.transactionsCount = group.transactionsCount + alert.counter
            group.totalAmount = group.totalAmount + alert.amount
        }
        return group
    }

    private fun retrieveDigest(): Single<String>  {
        return Single.fromCallable {
            val forWhat = "transactions_alert_digest"
            val fromDate = "2001-01-01"
            val toDate = "2001-01-01"
            digestPeriodDao.retrieveForPeriod(fromDate, toDate, forWhat)
        }
    }

    fun fetchAlerts(userId: Long, activityType: TransactionType)
            : Single<DashboardAlertsGroup> {
        return Single.fromCallable {
                transactionDao.getTransactionsAlertsInfos(userId, activityType)
            }.flatMap { alerts -> Single.just(formatAlerts(alerts)) }
    }

    fun syncTransactions(userId: Long): Single<Boolean> {
        return retrieveDigest()
            .flatMap(DigestRequestMapper)
            .map { response ->
                val digest = response.headers().get("digest")
                // The digest is stored only for a 200 response that carries it; otherwise the
                // previously stored value stays.
                if (response.code() == 200 && digest != null) {
                    val forWhat = "transactions_alert_digest"
                    digestPeriodDao.update(
                        "2001-01-01",
                        "2001-01-01",
                        forWhat,
                        digest
                    )
                }
                // A null body throws here. That error, like any other in the chain, becomes true
                // through onErrorReturnItem, so callers always get true.
                response.body()!!.toList()
            }
            .doOnSuccess { transactions ->
                transactionDao.resolveOpenTransactions(userId, transactions)
            }
            .map(AlwaysTrueMapper)
            .onErrorReturnItem(true)
    }


}
