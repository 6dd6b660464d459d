/*
 * Supplies budgets, categories and transactions from local DAOs and the remote API. A syncing read
 * looks up the stored digest for a date range and sends it with the list request. It then saves
 * any new digest and the returned rows, and answers from storage. Budget syncs fall back to stored
 * rows on error. Writes call the API first and touch local storage only on success. DAOs are built
 * lazily and shared by every call on one repository.
 */
package app.budget4

import api.BudgetApi
import api.ServiceFactory
import app.ui.DateUtils
import com.ixreren.android.api.bodies.NewBudgets
import com.ixreren.android.models.Category
import com.ixreren.android.models.NewBudget
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.NewBudgetDAO
import com.ixreren.android.models.dao.TransactionDAO
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import org.joda.time.DateTime
import java.net.HttpURLConnection

class BudgetRepository {

    /**
     * Each DAO is built by its provider object on first access and reused for this repository's
     * lifetime.
     */
    private val newBudgetDao: NewBudgetDAO by lazy(NewBudgetDaoProvider)
    private val categoryDao: CategoryDAO by lazy(CategoryDaoProvider)
    private val transactionDao: TransactionDAO by lazy(TransactionDaoProvider)
    private val digestPeriodDao: DigestPeriodDAO by lazy(DigestPeriodDaoProvider)

    private fun queryBudgets(
        userAccountId: Long,
        date: String
    ): Single<List<NewBudget>> {
        // The read runs at subscription, not when this method is called, and ExpenseBudgetFilter
        // leaves only expense-kind budgets.
        return Single
            .fromCallable { newBudgetDao.select(userAccountId, date) }
            .map(ExpenseBudgetFilter)
    }

    private fun syncBudgets(
        userAccountId: Long,
        date: String
    ): Single<List<NewBudget>> {
        // The network range spans four whole months. For a date in month M, it runs from the first
        // day of M minus three to the last day of M.
        val startDateNetwork = DateUtils
            .parse(date)
            .minusMonths(3)
            .dayOfMonth()
            .withMinimumValue()
            .toString("yyyy-MM-dd")

        val endDateNetwork = DateUtils
            .parse(date)
            .dayOfMonth()
            .withMaximumValue()
            .toString("yyyy-MM-dd")

        // The local reread uses the first day of the requested month, not the raw date passed in.
        val startDate = DateUtils
            .parse(date)
            .dayOfMonth()
            .withMinimumValue()
            .toString("yyyy-MM-dd")

        // If the DAO returns no digest, fromCallable fails on the null and the local fallback
        // below answers instead.
        val budgetsSingle = fetchDigest("budget_digest", startDateNetwork, endDateNetwork)
            .flatMap(BudgetDigestFetcher(startDateNetwork, endDateNetwork))
            .map { result ->
                val digestHeader = result.headers()["digest"]

                // The digest is saved under the same range and type that fetchDigest reads, but
                // only for a 200 response carrying the header.
                if (result.code() == HttpURLConnection.HTTP_OK && digestHeader != null) {
                    digestPeriodDao.update(startDateNetwork, endDateNetwork, "budget_digest", digestHeader)
                }

                // A response without a body, as Retrofit gives for non-2xx codes, throws here and
                // so also routes to the fallback.
                return@map result.body()!!.toList()
            }
            .doOnSuccess { budgets ->
                newBudgetDao.updateAll(
                    userAccountId,
                    budgets.toMutableList(),
                    startDateNetwork,

                    endDateNetwork
                )
            }
            .flatMap {
                // The network list is discarded and the result is reread from storage, so it gets
                // the same expense filter as a local read.
                queryBudgets(userAccountId, startDate)
            }

        // On failure, fall back to the budgets already stored locally
        return budgetsSingle.onErrorResumeNext(queryBudgets(userAccountId, startDate))
    }

    private fun fetchDigest(
        digestType: String,
        startDate: String,
        endDate: String
    ): Single<String> {
        return Single.fromCallable {
            digestPeriodDao.retrieveForPeriod(startDate, endDate, digestType)
        }
    }

    fun getBudgetByCategory(
        userAccountId: Long,
        categoryId: Long,
        date: String
    ): Single<NewBudget> {
        return Single.fromCallable {
            newBudgetDao.selectBudgetByCategory(userAccountId, categoryId, date)
        }
    }

    fun getBudgets(
        userAccountId: Long,
        date: String,
        fromDatabase: Boolean
    ): Single<List<NewBudget>> {
        // With fromDatabase true, only local rows for the date as passed are read. With false, a
        // sync runs first and the reread uses the first day of that month.
        return if (fromDatabase) {
            queryBudgets(userAccountId, date)
        } else {
            syncBudgets(userAccountId, date)
        }
    }

    fun getCategories(
        userAccountId: Long,
        kind: Int,
        isAvailable: Boolean,
        isFree: Boolean
    ): Single<List<Category>> {
        return Single.fromCallable {
            categoryDao.retrieveGroupedList(userAccountId, kind, isAvailable, isFree)
        }
    }

    fun getTransactionsWithCategory(
        userAccountId: Long,
        dateTime: DateTime,
        categoryId: Long
    ): Single<List<Transaction>> {
        return Single.fromCallable {
            transactionDao.retrieveWithCategory(userAccountId, categoryId, dateTime)
        }
    }

    /**
     * Any failure, including a missing digest or a database error, yields an empty list, not the
     * stored transactions.
     */
    fun getTransactions(userAccountId: Long, dateTime: DateTime): Flowable<List<Transaction>> {
        // The month of dateTime is bounded by its first and last day, for example 1 to 30 for a
        // 30-day month.
        val startDate = dateTime
            .dayOfMonth()
            .withMinimumValue()
            .toString("yyyy-MM-dd")

        val endDate = dateTime
            .dayOfMonth()
            .withMaximumValue()
            .toString("yyyy-MM-dd")

        // At most one list is emitted. An empty Maybe from the fetcher skips saving and reaches
        // defaultIfEmpty.
        return fetchDigest("transactions_list_digest", startDate, endDate)
            .toFlowable()
            .flatMapMaybe(TransactionDigestFetcher(startDate, endDate))
            .map { result ->
                val digestHeader = result.headers()["digest"]

                if (result.code() == HttpURLConnection.HTTP_OK && digestHeader != null) {
                    digestPeriodDao.update(
                        startDate,
                        endDate,
                        "transactions_list_digest",
                        digestHeader
                    )
                }

                return@map result.body()!!.toList()
            }
            .doOnNext {
                // Clearing runs before updateAll, so the fetched list is written after the month's
                // stored rows are removed.
                transactionDao.deleteByAccountAndMonth(
                    userAccountId,
                    0,
                    dateTime.dayOfMonth().withMinimumValue(),
                    dateTime.dayOfMonth().withMaximumValue(),
                    true
                )

                transactionDao.updateAll(userAccountId, it)
            }
            .defaultIfEmpty(emptyList())
            .onErrorReturn(ErrorToEmptyList)
    }

    fun createBudget(newBudgets: NewBudgets): Single<NewBudget> {
        val budgetApi = ServiceFactory.createService(BudgetApi::class.java)
        val headers = ServiceFactory.buildHeaders()

        return budgetApi
            .createBudget(headers, newBudgets)
            .doOnSuccess { budget ->
                budget.userAccountId = newBudgets.budget.userAccountId
                // The server's budget is stamped with the request's user account id before it is
                // saved locally.
                newBudgetDao.update(budget)
            }
            .map {
                // The caller gets the row reread by category and date, not the server object.
                newBudgetDao.selectBudgetByCategory(
                    newBudgets.budget.userAccountId,
                    it.categoryId,
                    it.date
                )
            }
    }

    fun updateBudget(newBudget: NewBudget): Single<NewBudget> {
        val budgetApi = ServiceFactory.createService(BudgetApi::class.java)
        val headers = ServiceFactory.buildHeaders()

        return budgetApi
            .updateBudget(headers, newBudget.id.toInt(), NewBudgets(newBudget))
            .doOnSuccess { budget ->
                budget.userAccountId = newBudget.userAccountId
                newBudgetDao.update(budget)
            }
            .map {
                newBudgetDao.selectBudgetByCategory(
                    newBudget.userAccountId,
                    it.categoryId,
                    it.date
                )
            }
    }

    fun deleteBudget(newBudget: NewBudget): Completable {
        val budgetApi = ServiceFactory.createService(BudgetApi::class.java)
        val headers = ServiceFactory.buildHeaders()

        return budgetApi.deleteBudget(headers, newBudget.id.toInt())
            .doOnComplete {
                // The local row is removed only after the server reports completion. On error it
                // stays.
                newBudgetDao.delete(newBudget)
            }
    }

}
