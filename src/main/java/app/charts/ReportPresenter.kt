/*
 * Loads report data from ReportRepository and passes the results to an optional ReportView. Each
 * load method builds an Rx chain that fetches on background schedulers and uses zip when it needs
 * two sources. The chain then switches to the main thread and adds its subscription to one shared
 * CompositeDisposable. detachView disposes those subscriptions and drops the view, so pending
 * results are never delivered to a view that is gone. Every view call is a safe call, so a load
 * started with no attached view still runs but shows nothing.
 */
package app.charts

import com.ixreren.android.models.Category
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime

class ReportPresenter(private var view: ReportView? = null) {

    /**
     * Created on first use, and one instance is shared by every load method.
     */
    private val repository by lazy { ReportRepository() }
    /**
     * clear (not dispose) is used on this container, so it stays usable and loads started after
     * detachView are still tracked.
     */
    private val disposables by lazy { CompositeDisposable() }

    fun attachView(view: ReportView) {
        this.view = view
    }

    fun detachView() {
        // Disposing before the view is cleared stops pending chains from calling back into the
        // view that is being detached.
        disposables.clear()
        view = null
    }

    // Each category with transactions is followed by its total and then its transactions.
    private fun buildGroupedList(
            transactions: List<Transaction>,
            categories: List<Category>
    ): List<Any> {
        // The list mixes Pair header entries of category and total with Transaction entries, so
        // consumers must branch on element type.
        val result = mutableListOf<Any>()

        // Output follows the order of categories, and categories with no transactions are left
        // out. Transactions are matched to a category with equals. For category A with two
        // transactions whose amount.cents values are 10 and 5, the list gets Pair(A, 15), then both
        // transactions.
        categories.toMutableList().forEach { category ->
            val filteredTransactions = transactions.filter { it.category == category }
            if (filteredTransactions.isNotEmpty()) {
                // The total is the sum of amount.cents over this category's matched transactions
                // only.
                val categoryTotalAmount = filteredTransactions.sumOf { it.amount.cents }
                result.add(Pair(category, categoryTotalAmount))
                result.addAll(filteredTransactions)
            }
        }

        return result
    }

    /**
     * Each category entry gets its category filled by a blocking fetchCategory call inside map, so
     * lookups run one after another on the io thread chosen by subscribeOn.
     */
    private fun fetchCategoryReport(
            startDate: String, endDate: String,
            periodicityFrequency: PeriodicityFrequency,
            grouping: Int, uid: Long,
            aid: Long
    ): Observable<CategoryReport> = repository.fetchCategoryReport(uid, startDate, endDate, periodicityFrequency, grouping, aid)
            .subscribeOn(Schedulers.io())
            .map { result ->
                result.categories.map { data ->
                    data.category = repository.fetchCategory(data.id).blockingGet()
                }
                // The report is returned as the same object, with its entries changed in place.
                result
            }

    fun loadPeriodReport(
            uid: Long, periodicityFrequency: PeriodicityFrequency,
            startDate: String, endDate: String,
            grouping: Int, aid: Long
    ) {
        view?.showLoading()

        // zip emits only once both sources have emitted, and an error from either source goes to
        // the error consumer. The category half always asks for ACCUMULATED frequency, whatever
        // periodicityFrequency the caller passes.
        val disposable = Observable.zip(
                repository.fetchGeneralReport(
                        startDate, endDate,
                        periodicityFrequency,
                        grouping, aid
                ).subscribeOn(Schedulers.computation()),
                fetchCategoryReport(
                        startDate, endDate,
                        PeriodicityFrequency.ACCUMULATED, grouping,
                        uid, aid
                ).subscribeOn(Schedulers.computation()),
                BiFunction<GeneralReport, CategoryReport, Pair<GeneralReport, CategoryReport>>
                { general, category -> Pair(general, category) }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { (first, second) ->
                            view?.onGeneralReportLoaded(first)
                            // Both reports are delivered before the loading indicator is hidden.
                            view?.onCategoryReportLoaded(second)
                            view?.hideLoading()
                        },
                        Consumer { view?.hideLoading(); view?.onError() }
                )
        // Tracking the subscription lets detachView cancel it.
        disposables.add(disposable)
    }

    fun loadCategoryReport(
            categoryId: Long, startDate: String, endDate: String,
            periodicityFrequency: PeriodicityFrequency,
            grouping: Int, uid: Long, aid: Long
    ) {
        view?.showLoading()

        // Pairs the per-account report for one category with that category's own record and stamps
        // the record onto every entry of the report.
        val disposable = Observable.zip(
                repository.fetchCategoryReportByAccount(
                        uid, categoryId,
                        startDate, endDate, periodicityFrequency,
                        grouping, aid
                ).subscribeOn(Schedulers.computation()),
                repository.fetchCategory(categoryId).toObservable()
                        .subscribeOn(Schedulers.computation()),
                BiFunction<CategoryReport, Category, CategoryReport>
                { result, category -> result.apply { categories.forEach { it.category = category } } }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { view?.onCategoryReportLoaded(it) },
                        Consumer { view?.hideLoading(); view?.onError() }
                )

        // Tracking the subscription lets detachView cancel it.
        disposables.add(disposable)
    }

    fun loadTransactionsByCategory(
            uid: Long, categoryId: Long,
            accountId: Int, startDate: DateTime,
            endDate: DateTime, grouping: Long
    ) {
        // Transactions and subcategories are fetched in parallel, then grouped by buildGroupedList
        // into header and row entries in subcategory order. The view receives a mutable copy of
        // that list.
        val disposable = Single.zip(
                repository.fetchTransactions(
                        uid, categoryId,
                        startDate, endDate,
                        accountId, grouping
                ).subscribeOn(Schedulers.computation()),
                repository.fetchSubCategories(uid, categoryId).subscribeOn(Schedulers.computation()),
                BiFunction<List<Transaction>, List<Category>, List<Any>>
                { first, second -> buildGroupedList(first, second) }
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(

                        Consumer { view?.onListLoaded(it.toMutableList()); view?.hideLoading() },
                        Consumer { view?.hideLoading(); view?.onError() }
                )
        // Tracking the subscription lets detachView cancel it.
        disposables.add(disposable)
    }

    fun loadGeneralReport(
            startDate: String, endDate: String,
            periodicityFrequency: PeriodicityFrequency,
            grouping: Int, aid: Long
    ) {
        view?.showLoading()

        // A single source needs no zip, and the fetch runs on the io scheduler.
        val disposable = repository.fetchGeneralReport(
                startDate, endDate, periodicityFrequency,
                grouping, aid
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { view?.onGeneralReportLoaded(it); view?.hideLoading() },
                        Consumer { view?.hideLoading(); view?.onError() }
                )
        // Tracking the subscription lets detachView cancel it.
        disposables.add(disposable)
    }
}
