package app.charts

import com.ixreren.android.models.Category
import com.ixreren.android.models.PeriodicityFrequency
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.report.CategoryReport
import com.ixreren.android.models.report.GeneralReport
import org.joda.time.DateTime

/**
 * Every view callback goes through view?., so results that arrive after detachView are dropped.
 */
class ReportPresenter(private var view: ReportView? = null) {

    private val repository by lazy { ReportRepository() }
    private val disposables by lazy { td.a_2() }

    fun attachView(view: ReportView) {
        this.view = view
    }

    fun detachView() {
        disposables.e()
        view = null
    }

    // Each category with transactions is followed by its total and then its transactions.
    private fun buildGroupedList(
            transactions: List<Transaction>,
            categories: List<Category>
    ): List<Any> {
        val result = mutableListOf<Any>()

        // Output follows the order of categories, and categories with no transactions are left
        // out. Transactions are matched to a category with equals. For category A with two
        // transactions whose amount.h() values are 10 and 5, the list gets Pair(A, 15), then both
        // transactions.
        categories.toMutableList().forEach { category ->
            val filteredTransactions = transactions.filter { it.category == category }
            if (filteredTransactions.isNotEmpty()) {
                val categoryTotalAmount = filteredTransactions.sumOf { it.amount.h() }
                result.add(Pair(category, categoryTotalAmount))
                result.addAll(filteredTransactions)
            }
        }

        return result
    }

    /**
     * Each entry's category comes from a separate fetchCategory lookup on its id. The list
     * returned by map is unused; only the assignments matter.
     */
    private fun fetchCategoryReport(
            startDate: String, endDate: String,
            periodicityFrequency: PeriodicityFrequency,
            grouping: Int, uid: Long,
            aid: Long
    ): qd.j_2<CategoryReport> = repository.fetchCategoryReport(uid, startDate, endDate, periodicityFrequency, grouping, aid)
            .K(ke.a_2.b())
            .w { result ->
                result.categories.map { data ->
                    data.category = repository.fetchCategory(data.id).d()
                }
                result
            }

    fun loadPeriodReport(
            uid: Long, periodicityFrequency: PeriodicityFrequency,
            startDate: String, endDate: String,
            grouping: Int, aid: Long
    ) {
        view?.showLoading()

        // The category half always uses ACCUMULATED, whatever periodicityFrequency is passed; only
        // the general report follows that argument.
        val disposable = com.ixreren.android.R(
                repository.fetchGeneralReport(
                        startDate, endDate,
                        periodicityFrequency,
                        grouping, aid
                ).K(ke.a_2.c()),
                fetchCategoryReport(
                        startDate, endDate,
                        PeriodicityFrequency.ACCUMULATED, grouping,
                        uid, aid
                ).K(ke.a_2.c()),
                vd.b_2<GeneralReport, CategoryReport, Pair<GeneralReport, CategoryReport>>
                { general, category -> Pair(general, category) }
        )
                .x(sd.a_2.a())
                .H(
                        vd.e_2 { (first, second) ->
                            view?.onGeneralReportLoaded(first)
                            // The general report reaches the view before the category report, and
                            // the loader is hidden last.
                            view?.onCategoryReportLoaded(second)
                            view?.hideLoading()
                        },
                        vd.e_2 { view?.hideLoading(); view?.onError() }
                )
        disposables.b(disposable)
    }

    fun loadCategoryReport(
            categoryId: Long, startDate: String, endDate: String,
            periodicityFrequency: PeriodicityFrequency,
            grouping: Int, uid: Long, aid: Long
    ) {
        view?.showLoading()

        // The one fetched category is assigned to every entry of the report.
        val disposable = com.ixreren.android.R(
                repository.fetchCategoryReportByAccount(
                        uid, categoryId,
                        startDate, endDate, periodicityFrequency,
                        grouping, aid
                ).K(ke.a_2.c()),
                repository.fetchCategory(categoryId).A()
                        .K(ke.a_2.c()),
                vd.b_2<CategoryReport, Category, CategoryReport>
                { result, category -> result.apply { categories.forEach { it.category = category } } }
        )
                .K(ke.a_2.b())
                .x(sd.a_2.a())
                .H(
                        vd.e_2 { view?.onCategoryReportLoaded(it) },
                        vd.e_2 { view?.hideLoading(); view?.onError() }
                )

        disposables.b(disposable)
    }

    fun loadTransactionsByCategory(
            uid: Long, categoryId: Long,
            accountId: Int, startDate: DateTime,
            endDate: DateTime, grouping: Long
    ) {
        // Transactions are grouped under the subcategories fetched for categoryId, as laid out by
        // buildGroupedList.
        val disposable = qd.p_2.D(
                repository.fetchTransactions(
                        uid, categoryId,
                        startDate, endDate,
                        accountId, grouping
                ).y(ke.a_2.c()),
                repository.fetchSubCategories(uid, categoryId).y(ke.a_2.c()),
                vd.b_2<List<Transaction>, List<Category>, List<Any>>
                { first, second -> buildGroupedList(first, second) }
        )
                .p(sd.a_2.a())
                .w(
                        vd.e_2 { view?.onListLoaded(it.toMutableList()); view?.hideLoading() },
                        vd.e_2 { view?.hideLoading(); view?.onError() }
                )
        disposables.b(disposable)
    }

    fun loadGeneralReport(
            startDate: String, endDate: String,
            periodicityFrequency: PeriodicityFrequency,
            grouping: Int, aid: Long
    ) {
        view?.showLoading()

        val disposable = repository.fetchGeneralReport(
                startDate, endDate, periodicityFrequency,
                grouping, aid
        )
                .K(ke.a_2.b())
                .x(sd.a_2.a())
                .H(
                        vd.e_2 { view?.onGeneralReportLoaded(it); view?.hideLoading() },
                        vd.e_2 { view?.hideLoading(); view?.onError() }
                )
        disposables.b(disposable)
    }
}
