/*
 * Loads chart data by combining remote report services with local DAOs. Each network call builds
 * its service and headers through ServiceFactory when the method is invoked. Category reports are
 * saved locally as they arrive, and the per-category variant falls back to the saved copy on
 * error. Transactions are refreshed from the server and then always read back from the database
 * and filtered by account, while general reports pass straight through unsaved. The Int predicted
 * value is sent to the server as-is and turned into a Boolean with predicted == 1 for storage and
 * lookups.
 */
package app.charts

import api.CategoryReportService
import api.GeneralReportService
import api.ServiceFactory
import com.ixreren.android.models.Category
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.TransactionDAO
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import com.ixreren.android.models.report.dao.CategoryReportDAO
import java.util.LinkedList
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Holds no state of its own beyond the DAOs, so every fetch method can be called independently and
 * in any order.
 */
class ReportRepository {

    /**
     * The DAOs are created on first access, so building a repository does no DAO setup; Kotlin
     * lazy is synchronized by default, which matters because fetchTransactions touches them on
     * computation threads.
     */
    private val categoryDao: CategoryDAO by lazy { CategoryDAO() }
    private val transactionDao: TransactionDAO by lazy { TransactionDAO() }
    private val categoryReportDao: CategoryReportDAO by lazy { CategoryReportDAO() }
    private val accountDao: AccountDAO by lazy { AccountDAO() }

    // Stores non-empty results locally; on error an empty list is emitted instead
    private fun requestTransactions(userAccountId: Long,
                                    categoryId: Long,
                                    startDate: DateTime,
                                    endDate: DateTime,
                                    predicted: Int,
                                    transactionType: String) =
            ServiceFactory
                    .createService(CategoryReportService::class.java)
                    .listCategoryTransactions(ServiceFactory.buildHeaders(),
                            transactionType,
                            categoryId,
                            startDate.toString("yyyy-MM-dd"),
                            endDate.toString("yyyy-MM-dd"),
                            predicted)
                    .doOnSuccess {
                        // Only a non-empty reply reaches updateAll, so an empty server answer,
                        // including the empty list substituted on error, leaves the stored
                        // transactions as they were.
                        it.takeIf { it.isNotEmpty() }?.let { transactions: MutableList<Transaction> ->
                            transactionDao.updateAll(userAccountId, transactions)
                        }
                    }
                    .onErrorReturnItem(LinkedList())

    /**
     * Mutates the report it receives before storing it, so subscribers further down the chain see
     * the userAccountId and predicted flag set here too.
     */
    private fun saveReport(userAccountId: Long,
                           predicted: Boolean,
                           report: CategoryReport) {
        report.userAccountId = userAccountId
        // Receives the Boolean form of predicted; callers pass predicted == 1, so 1 gives true and
        // any other value, such as 0 or 2, gives false.
        report.setPredicted(predicted)
        categoryReportDao.update(report)
    }

    // Refreshes the local transactions from the server, then reads them back from the database
    fun fetchTransactions(userAccountId: Long,
                          categoryId: Long,
                          startDate: DateTime,
                          endDate: DateTime,
                          predicted: Int,
                          filterAccountId: Long): Single<List<Transaction>> =
            Single
                .fromCallable {
                    // The value read here is not returned to the caller; the flatMap below passes
                    // it on as the transaction type for the server request.
                    transactionDao.getDigestCharts(userAccountId,
                            startDate,
                            predicted)
                }
                .flatMap {
                    // requestTransactions never emits an error, so a failed request still
                    // continues to the database read below.
                    requestTransactions(userAccountId, categoryId, startDate, endDate, predicted, it)
                }
                .map {
                    // The server list is discarded; the result comes from the database, so local
                    // data is returned even when the network call failed and only the refresh was
                    // skipped.
                    transactionDao.retrieveForReports(userAccountId,
                            categoryId,
                            predicted == 1,
                            startDate,
                            endDate)
                }
                .map<List<Transaction>>(TransactionAccountFilter(filterAccountId))

                .subscribeOn(Schedulers.computation())

    /**
     * A categoryId of 0 requests the report for all categories, any other id requests that
     * category's report; in both cases each emitted report is stored before it reaches
     * subscribers, and errors are passed on with no local fallback.
     */
    fun fetchCategoryReport(userAccountId: Long,
                            startDate: String,
                            endDate: String,
                            periodicity: PeriodicityFrequency,
                            predicted: Int,
                            categoryId: Long): Observable<CategoryReport> =
            if (categoryId == 0L) {
                // The all-categories request takes no category id, so categoryId is not sent in
                // this branch.
                ServiceFactory
                        .createService(CategoryReportService::class.java)
                        .getAllCategoriesReport(ServiceFactory.buildHeaders(),
                                startDate,
                                endDate,
                                periodicity.stringValue,
                                predicted)
                        .doOnNext { saveReport(userAccountId, predicted == 1, it) }
            } else {
                // The category id is passed as the last argument, after predicted, unlike the
                // by-account variant where it comes first.
                ServiceFactory
                        .createService(CategoryReportService::class.java)
                        .getAccountCategoryReport(ServiceFactory.buildHeaders(),
                                startDate,
                                endDate,
                                periodicity.stringValue,
                                predicted,
                                categoryId)
                        .doOnNext { saveReport(userAccountId, predicted == 1, it) }
            }

    // Falls back to the locally stored report when the request fails
    fun fetchCategoryReportByAccount(userAccountId: Long,
                                     categoryId: Long,
                                     startDate: String,
                                     endDate: String,
                                     periodicity: PeriodicityFrequency,
                                     predicted: Int,
                                     filterAccountId: Long): Observable<CategoryReport> =
            if (filterAccountId == 0L) {
                // A filterAccountId of 0 means no account filter, so the category report covering
                // every account is requested.
                ServiceFactory
                        .createService(CategoryReportService::class.java)
                        .getCategoryReport(ServiceFactory.buildHeaders(),
                                categoryId,
                                startDate,
                                endDate,
                                periodicity.stringValue,
                                predicted)
                        .doOnNext { saveReport(userAccountId, predicted == 1, it) }
                        .onErrorReturn {
                            // The stored report is matched only by user, dates, periodicity and
                            // predicted flag, and holds every category stored for them; only the
                            // requested category's entry is kept.
                            categoryReportDao.retrieve(userAccountId,
                                    startDate,
                                    endDate,
                                    periodicity.stringValue,
                                    predicted == 1).apply { categories = categories.filter { it.id == categoryId } }
                        }
            } else {
                // Here the account id precedes the category id in the request arguments; the reply
                // is stored under the same key as the unfiltered branch.
                ServiceFactory
                        .createService(CategoryReportService::class.java)
                        .getAccountCategoryReportForCategory(ServiceFactory.buildHeaders(),
                                filterAccountId,
                                categoryId,
                                startDate,
                                endDate,
                                periodicity.stringValue,
                                predicted)
                        .doOnNext { saveReport(userAccountId, predicted == 1, it) }
                        .onErrorReturn {
                            // As in the other branch, filterAccountId is not part of the stored
                            // lookup, and only the requested category's entry is kept.
                            categoryReportDao.retrieve(userAccountId,
                                    startDate,
                                    endDate,
                                    periodicity.stringValue,
                                    predicted == 1).apply { categories = categories.filter { it.id == categoryId } }
                        }
            }

    /**
     * Unlike the category reports, general reports are neither stored locally nor replaced by a
     * stored copy, so any request error reaches the subscriber.
     */
    fun fetchGeneralReport(startDate: String,
                           endDate: String,
                           periodicity: PeriodicityFrequency,
                           predicted: Int,
                           filterAccountId: Long): Observable<GeneralReport> =
            if (filterAccountId == 0L) {
                // Used when filterAccountId is 0, meaning all accounts.
                ServiceFactory
                        .createService(GeneralReportService::class.java)
                        .getGeneralReport(ServiceFactory.buildHeaders(),
                                startDate,
                                endDate,
                                periodicity.stringValue,
                                predicted)
            } else {
                // Used for any non-zero filterAccountId, which is sent as the account to report
                // on.
                ServiceFactory
                        .createService(GeneralReportService::class.java)
                        .getAccountGeneralReport(ServiceFactory.buildHeaders(),
                                filterAccountId,
                                startDate,
                                endDate,
                                periodicity.stringValue,
                                predicted)
            }

    // The parent category is put in front of its subcategories
    fun fetchSubCategories(userAccountId: Long,
                           categoryParentId: Long): Single<MutableList<Category>> =
            Single
                .fromCallable {
                    // No scheduler is set, so both database reads run on whichever thread
                    // subscribes, and only when it subscribes.
                    categoryDao
                            .retrieveSubCategoriesByParent(userAccountId, categoryParentId)
                            .apply { add(0, categoryDao.retrieve(categoryParentId)) }
                }

    /**
     * Reads a single category from the database lazily at subscription time, on the subscribing
     * thread, without contacting the server.
     */
    fun fetchCategory(categoryId: Long): Single<Category?> =
            Single
                .fromCallable {

                    categoryDao.retrieve(categoryId)
                }
}
