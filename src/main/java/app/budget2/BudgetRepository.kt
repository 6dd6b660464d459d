/*
 * Keeps local budget and transaction storage in step with the remote budget and transaction
 * services, and builds per-category budget lists for display. Network calls go through
 * ServiceFactory and their results are written through the DAOs. Digest values stored locally are
 * sent with list requests, and the data is replaced only when the server returns something. Most
 * chains turn errors into a fallback value, so subscribers see empty lists, the input budget or
 * true instead of failures. The chains set no scheduler, except fetchIfDigestChanged.
 */
package app.budget2

import api.BudgetService
import api.ServiceFactory
import api.TransactionService
import app.ui.DateUtils
import com.ixreren.android.models.Budget
import com.ixreren.android.models.Category
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.BudgetDAO
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.TransactionDAO
import com.ixreren.android.utils.TransactionType
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import retrofit2.HttpException
import java.util.LinkedList

class BudgetRepository {
    /**
     * Each DAO is created lazily on first use and then shared by every method of this repository
     * instance.
     */
    private val budgetDao: BudgetDAO by lazy { BudgetDAO() }
    private val categoryDao: CategoryDAO by lazy { CategoryDAO() }
    private val transactionDao: TransactionDAO by lazy { TransactionDAO() }
    private val digestPeriodDao: DigestPeriodDAO by lazy { DigestPeriodDAO() }

    private fun fetchDigest(digestName: String, startDate: String, endDate: String): Single<String> {
        // The lookup is deferred until subscription, so the DAO read runs on whatever scheduler
        // the caller subscribes on.
        return Single.fromCallable {
            digestPeriodDao.retrieveForPeriod(startDate, endDate,digestName)
        }
    }

    /**
     * Builds an in-memory Budget for a category without reading or writing storage; categoryId is
     * copied from the category's remoteId so lookups by key can match it.
     */
    private fun buildBudget(
        userAccountId: Long,
        date: String,
        category: Category,
        activityType: TransactionType
    ): Budget {
        val budget = Budget()

        budget.userAccountId = userAccountId
        budget.date = date
        budget.category = category
        budget.categoryId = category.remoteId
        budget.activityType = activityType

        return budget
    }

    /**
     * Asks the server for the month's budgets using the stored digest, and replaces local data
     * only when a response arrives.
     */
    private fun syncBudgets(userAccountId: Long, date: String, dataDigest: String): Observable<List<Budget>> {
        return ServiceFactory
            .createService(BudgetService::class.java)
            .listBudgets(ServiceFactory.buildHeaders(), dataDigest, date)
            .doOnNext { budgets ->
                budgetDao.deleteByMonth(userAccountId, DateUtils.toMonth(date))
                // The month's rows are deleted before the server list is written, so budgets the
                // server no longer returns do not remain locally.
                budgetDao.update(userAccountId, budgets)
            }
            .flatMap { budgets ->
                if (!budgets.isEmpty()) {
                    // A non-empty list is passed on, while an empty list ends the stream without
                    // emitting, so callers get no items rather than an empty list.
                    Observable.just(budgets)
                } else if (budgets.isEmpty()) {
                    Observable.empty()
                } else {
                    Observable.empty()
                }
            }
            .onErrorResumeNext(Observable.empty())
    }

    private fun retrieveParentCategories(userAccountId: Long): Observable<List<Category>> {
        return Observable.fromCallable {
            categoryDao.retrieveParentsByUserAccount(userAccountId)
        }
    }

    /**
     * An id of 0 is treated as never sent to the server, so the budget is created remotely; any
     * other id is updated. Both calls are subscribed here and their results are not returned.
     */
    private fun saveBudget(userAccountId: Long, budget: Budget) {
        if (budget.id == 0L) {
            createRemoteBudget(userAccountId, budget).subscribe()
        } else {
            updateBudgetRemote(userAccountId, budget).subscribe()
        }
    }

    /* ========= Public ========= */

    fun updateBudgetRemote(userAccountId: Long, budget: Budget): Observable<Budget> {
        // On success, a returned amount above 0 is stored and an amount of 0 or less removes the
        // budget locally. An HttpException removes the local copy of the budget that was sent. Any
        // error then emits that original budget.
        return ServiceFactory
            .createService(BudgetService::class.java)
            .updateBudget(ServiceFactory.buildHeaders(), budget.id, budget)
            .doOnNext { newBudget ->
                if (newBudget.amount > 0) {
                    budgetDao.update(userAccountId, newBudget)
                } else {
                    budgetDao.delete(newBudget)
                }
            }
            .doOnError({ error ->
                if (error is HttpException) {
                    budgetDao.delete(budget)
                }
            })
            .onErrorReturn { budget }
    }

    /**
     * Pushes every budget the DAO marks for sync. last(Budget()) still emits when the list is
     * empty, and errors also map to true, so the result is always a single true.
     */
    fun syncAllBudgets(userAccountId: Long): Observable<Boolean> {
        return getBudgetsForSync(userAccountId)
            .flatMap { Observable.fromIterable(it) }
            .doOnNext { budget -> saveBudget(userAccountId, budget) }
            .last(Budget())
            .map { true }
            .onErrorReturn { true }
            .toObservable()
    }

    /**
     * Stores the server's cloned list for the date, and gives an empty list if the call fails.
     */
    fun fetchBudgets(userAccountId: Long, date: String): Observable<List<Budget>> {
        return ServiceFactory
            .createService(BudgetService::class.java)
            .cloneBudgets(ServiceFactory.buildHeaders(), date)
            .doOnNext { list ->
                budgetDao.update(userAccountId, list)
            }
            .onErrorReturn { LinkedList() }
    }

    fun deleteBudget(budget: Budget) {
        // Deletes by the key of user account, date, category id and activity type, so a budget
        // with no id can still be removed.
        budgetDao.deleteWithoutId(
            budget.userAccountId,
            budget.date,
            budget.categoryId,
            budget.activityType)
    }

    fun getBudgetsForSync(userAccountId: Long): Observable<List<Budget>> {
        return Observable.fromCallable {
            budgetDao.retrieveBudgetsForSync(userAccountId)
        }
    }

    /**
     * The stored digest lets the server decide whether the month changed. subscribeOn(io) moves
     * both the DAO read and the network call off the caller's thread.
     */
    fun fetchIfDigestChanged(userAccountId: Long, date: String): Observable<List<Budget>> {
        return Observable
            .fromCallable {
                budgetDao.getDataDigest(userAccountId, date)
            }
            .flatMap { dataDigest ->
                syncBudgets(userAccountId, date, dataDigest)
            }
            .subscribeOn(Schedulers.io())
    }

    fun retrieveBudgets(userAccountId: Long, date: String): Observable<List<Budget>> {
        return Observable.fromCallable {
            budgetDao.retrieveByUserAccount(userAccountId, date)
        }
    }

    /**
     * Emits one list per matching parent category: the parent's budget first, then its
     * subcategories' budgets. Lists that hold any positive amount sort ahead of lists that do not.
     */
    fun getParentCategoryBudgets(
        userAccountId: Long,
        date: String,
        activityType: TransactionType
    ): Observable<List<List<Budget>>> {
        return retrieveParentCategories(userAccountId)
            .flatMap { categories ->
                Observable.fromIterable(categories)
            }
            .filter { category ->
                category.groupId == "none" || (activityType.value == category.kind)
            }
            .map<List<Budget>> { parent ->
                val budgetList = LinkedList<Budget>()

                categoryDao
                    .retrieveSubCategoriesByParent(userAccountId, parent.remoteId)
                    .forEach { category ->
                        budgetList.add(budgetDao.retrieve(
                            userAccountId,
                            date,
                            category.remoteId,
                            activityType))
                    }

                // Puts positive amounts ahead of zero ones. For example, first 0 and second 50
                // returns 1, so 50 comes first; first 50 and second 0 returns -1. Two positive
                // amounts return 0 and keep their stored order.
                budgetList.sortWith(Comparator { firstBudget, secondBudget ->
                    if (firstBudget.amount == secondBudget.amount) {
                        return@Comparator 0
                    }

                    if (firstBudget.amount > 0 && secondBudget.amount > 0) {
                        return@Comparator 0
                    }

                    if (secondBudget.amount > firstBudget.amount) {
                        return@Comparator 1
                    }

                    -1
                })

                // The parent is inserted only after sorting, so it stays at index 0 whatever its
                // amount.
                budgetList.add(0, budgetDao.retrieve(
                    userAccountId,
                    date,
                    parent.remoteId,
                    activityType))

                budgetList
            }
            .toSortedList(Comparator { firstList, secondList ->
                for (budget in secondList) {
                    if (budget.amount > 0) {
                        return@Comparator 1
                    }
                }

                for (budget in firstList) {
                    if (budget.amount > 0) {
                        return@Comparator -1
                    }
                }

                0
            })
            .toObservable()
    }

    /**
     * Same grouping as above, but every entry is a fresh Budget from buildBudget rather than a
     * stored one. No sorting is applied, so categories keep the DAO's order.
     */
    fun getParentCategoryBudgetsWithParent(
        userAccountId: Long,
        date: String,
        activityType: TransactionType
    ): Observable<List<List<Budget>>> {
        return retrieveParentCategories(userAccountId)
            .flatMap { Observable.fromIterable(it) }
            .filter { category ->
                category.groupId == "none" || (activityType.value == category.kind)
            }
            .map<List<Budget>> { parent ->
                val budgetList = LinkedList<Budget>()

                budgetList.add(buildBudget(userAccountId, date, parent, activityType))

                categoryDao
                    .retrieveSubCategoriesByParent(userAccountId, parent.remoteId)
                    .forEach { category ->
                        budgetList.add(buildBudget(userAccountId, date, category, activityType))
                    }

                budgetList
            }
            .toList()
            .toObservable()
    }

            fun syncTransactions(userAccountId: Long, dateTime: DateTime): Observable<List<Transaction>> {
                // The first and last day of the month containing dateTime, formatted yyyy-MM-dd,
                // bound both the digest lookup and the request.
                val startDate = dateTime.dayOfMonth().withMinimumValue().toString("yyyy-MM-dd")
                val endDate = dateTime.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd")

                return fetchDigest("transactions_list_digest", startDate, endDate).toObservable()
                    .flatMap { digest ->
                        ServiceFactory
                            .createService(TransactionService::class.java)
                            .listTransactionsList(ServiceFactory.buildHeaders(), digest, startDate, endDate)
                    }
                    .map { response ->
                        val digest = response.headers()["Digest".lowercase()]

                        // The new digest is saved only on a 200 response that carries the header;
                        // other responses leave the stored digest unchanged.
                        if (response.code() == 200 && digest != null) {
                            digestPeriodDao.update(startDate, endDate,"transactions_list_digest", digest)
                        }

                        // A null body throws here, and onErrorReturn below turns that into an
                        // empty list.
                        response.body()!!.toList()
                    }
                    .doOnNext { list ->
                        transactionDao.deleteByAccountAndMonth(
                            userAccountId,
                            0,
                            dateTime.dayOfMonth().withMinimumValue(),
                            dateTime.dayOfMonth().withMaximumValue(),
                            true)
                        // The month's stored transactions are deleted before the fetched list is
                        // written, so the list replaces them.
                        transactionDao.updateAll(userAccountId, list)
                    }
                    .defaultIfEmpty(emptyList())
                    .onErrorReturn { emptyList() }
            }


    fun updateBudget(budget: Budget) {
        budgetDao.update(budget)
    }

    fun saveLocalBudget(budget: Budget): Observable<Budget> {
        // Writes the budget, then reads it back by user, date, category and activity type, so the
        // emitted object is the stored row. It emits once and completes on the subscribing thread.
        return Observable.create(
            { emitter: ObservableEmitter<Budget> ->
                budgetDao.update(budget)
                emitter.onNext(
                    budgetDao.retrieve(
                        budget.userAccountId,
                        budget.date,
                        budget.categoryId,
                        budget.activityType

                    ))
                emitter.onComplete()
            })
    }

    /**
     * On success the server's copy is stored locally; on any error the unsaved input budget is
     * emitted instead.
     */
    fun createRemoteBudget(userAccountId: Long, budget: Budget): Observable<Budget> {
        return ServiceFactory
            .createService(BudgetService::class.java)
            .createBudget(ServiceFactory.buildHeaders(), budget)
            .doOnNext { savedBudget ->
                budgetDao.update(userAccountId, savedBudget)
            }
            .onErrorReturn { budget }
    }
}
