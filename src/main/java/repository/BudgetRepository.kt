/*
 * Reads budgets for a user and date from the local DAO and can first sync that month with the
 * server. retrieveIfChanged reads the stored digest, sends it to the budget service, and replaces
 * the month's local rows with any list returned. It then finishes with a local read, so callers
 * get local data even when the request fails or returns nothing.
 */
package repository

import api.BudgetService
import api.ServiceFactory
import app.ui.DateUtils
import com.ixreren.android.models.Budget
import com.ixreren.android.models.dao.BudgetDAO
import com.ixreren.android.models.dao.TransactionDAO
import io.reactivex.Observable
import java.util.concurrent.Callable

class BudgetRepository {

    private val dao = BudgetDAO()
    private val transactionDao = TransactionDAO()

    fun retrieveForDate(userAccountId: Long, date: String): Observable<List<Budget>> {
        return retrieveInternal(userAccountId, date)
    }

    // Syncs the month with the server using the stored data digest, then reads the local budgets
    fun retrieveIfChanged(userAccountId: Long, date: String): Observable<List<Budget>>  {
        return Observable.fromCallable(Callable{dao.getDataDigest(userAccountId, date)})
                .flatMap<List<Budget>> { digest ->
                    ServiceFactory.create(BudgetService::class.java)
                            .listBudgets(ServiceFactory.buildHeaders(), digest, date)
                            .doOnNext { dao.deleteByMonth(userAccountId, DateUtils.toMonth(date))
                                dao.update(userAccountId, it) }
                            .defaultIfEmpty(listOf())
                            .onErrorReturnItem(listOf())
                }
                .flatMap<List<Budget>> { retrieveForDate(userAccountId, date) }
    }

    private fun retrieveInternal(userAccountId: Long, date: String): Observable<List<Budget>> {
        return Observable.fromCallable(Callable { dao.retrieveByUserAccount(userAccountId, date) })
    }
}
