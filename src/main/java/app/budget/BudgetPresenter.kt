/*
 * Presents a month's budgets grouped by parent category, loading them from BudgetRepository on
 * background schedulers and handing results to a BudgetView on the main thread. Loads fill two
 * cached group lists, one for expenses and one for revenue, which each public load first resets to
 * null. When a month has no budgets, the previous month's ones are copied in. Edits go through
 * submitBudget, which saves locally, rewrites the cached group in place and then creates or
 * updates the remote copy depending on whether the id is 0. Each subscription is kept in one
 * CompositeDisposable so onDestroy can dispose them after detaching the view.
 */
package app.budget

import base.BasePresenter
import app.budget2.BudgetRepository
import app.ui.DateHelper
import com.ixreren.android.Ixreren
import com.ixreren.android.models.Budget
import com.ixreren.android.utils.TransactionType
import com.ixreren.android.utils.TransactionType.DESPESA
import com.ixreren.android.utils.TransactionType.OTHERS
import com.ixreren.android.utils.TransactionType.RECEITA
import org.joda.time.DateTime
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BudgetPresenter(view: BudgetView) : BasePresenter<BudgetView>() {
    /**
     * Each inner list is one group, and replaceBudgetInList treats index 0 as the group's head;
     * null until a load for the current month finishes.
     */
    private var expenseBudgets: List<List<Budget>>? = null
    private var revenueBudgets: List<List<Budget>>? = null
    private val disposables = CompositeDisposable()
    /**
     * The repository is built on first use of budgetService, not when the presenter is
     * constructed.
     */
    private val serviceLazy = lazy { BudgetRepository() }
    private val budgetService: BudgetRepository get() = serviceLazy.value

    init {
        attachView(view)
    }

    /**
     * Sends an already known budget to the server on the io scheduler; failures are only printed,
     * never passed to the view.
     */
    private fun updateBudgetRemote(budget: Budget) {
        val account = Ixreren.getUserAccount()
        val d = budgetService
            .updateBudgetRemote(account.remoteID, budget)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
        disposables.add(d)
    }

    /**
     * Fetches the budgets awaiting sync, emits them one by one and routes each through saveBudget,
     * so id 0 creates and any other id updates.
     */
    private fun loadAllBudgets() {
        val account = Ixreren.getUserAccount()
        val d = budgetService
            .getBudgetsForSync(account.remoteID)
            .flatMap { Observable.fromIterable(it) }
            .subscribeOn(Schedulers.io())
            .subscribe { budget: Budget ->
                saveBudget(budget)
            }
        disposables.add(d)
    }

    /**
     * Picks a cached list, updates the matching group and redraws it; returns false when nothing
     * is cached or a head would fall below its children's total.
     */
    private fun replaceBudgetInList(budget: Budget): Boolean {
        var budgets = expenseBudgets
        if (budgets == null && revenueBudgets == null) {
            view?.showNoBudgets()
            return false
        }
        // With both lists cached, DESPESA picks expenseBudgets and any other type picks
        // revenueBudgets; with only expenseBudgets cached, every budget stays in the expense list.
        if (revenueBudgets != null || budgets == null) {
            if (budget.activityType == DESPESA) {
                budgets = expenseBudgets
            } else {
                budgets = revenueBudgets
            }
        }
        // Put the edited budget into its group; the group's first budget may not fall below the sum of its children
        for (budgetList in budgets!!) {
            // The cast lets the group be edited in place, so the cached field sees the change
            // without being rebuilt.
            val ret = budgetList as MutableList<Budget>
            var parentBudget: Budget? = null
            var parentIndex = 0
            var childSum: Long = 0
            for (i in budgetList.indices) {
                val b = budgetList[i]
                if (b.categoryId == budget.categoryId) {
                    parentIndex = i
                    parentBudget = b
                }
                // Children are budgets whose category has a positive parentId; the matched budget
                // counts with its old amount, since the list is not yet updated.
                if (b.category.parentId > 0) {
                    childSum += b.amount
                }
            }
            if (parentBudget == null) {
                continue
            }
            // Example: children of 100 and 50 give childSum 150, so a head set to 120 is refused
            // and one set to 200 replaces the old head.
            if (parentIndex == 0) {
                if (budget.amount < childSum) {
                    view?.showAmountTooLow()
                    return false
                }
                ret[parentIndex] = budget
            } else {
                // For a child edit the head is only ever raised: a head of 50 against childSum 70
                // becomes 70 and goes through submitBudget, which saves it and re-enters this
                // method.
                ret[parentIndex] = budget
                val b = budgetList[0]
                if (b.amount < childSum) {
                    b.amount = childSum
                    ret[0] = b
                    submitBudget(b)
                }
            }
            // Only the first group containing the category is changed.
            break
        }
        // Expense list is redrawn unless revenue is cached and the budget is RECEITA.
        if (revenueBudgets == null || budget.activityType != RECEITA) {
            view?.showExpenseBudgets(budgets)
        } else {
            view?.showRevenueBudgets(budgets)
        }
        return true
    }

    /**
     * Joda's minusMonths keeps the day of month where it can and clamps it to the shorter month's
     * last day otherwise.
     */
    private fun copyPreviousMonthBudgets(date: String) {
        val oldDate = DateHelper.parse(date).minusMonths(1).toString("yyyy-MM-dd")
        val account = Ixreren.getUserAccount()
        val remoteId = account.remoteID
        val d = budgetService
            .retrieveBudgets(remoteId, oldDate)
            .flatMap { Observable.fromIterable(it) }
            .map { b: Budget ->
                b.id = 0
                val a = Ixreren.getUserAccount()
                b.userAccountId = a.remoteID
                b.date = date
                b.isSync = false
                b
            }
            .doOnNext{budgetService.updateBudget(it)}
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { budgets: List<Budget> ->
                if (budgets.size > 0) {
                    loadBudgetsByType(date, null)
                    loadAllBudgets()
                } else if (view != null) {
                    view?.hideLoading()
                    view?.showEmptyList()
                    view?.showEmptyMessage()
                }
            }

        disposables.add(d)
    }

    /**
     * Caches the expense groups and marks the month as current when year and month match today,
     * ignoring the day.
     */
    private fun showBudgetList(budgets: List<List<Budget>>, date: String) {
        expenseBudgets = budgets
        view?.showLoading()
        view?.hideLoading()
        view?.showExpenseBudgets(budgets)
        val now = DateTime.now()
        val shown = DateHelper.parse(date)
        if (now.year == shown.year && now.monthOfYear == shown.monthOfYear) {
            view?.showCurrentMonth()
        } else {
            view?.showNotCurrentMonth()
        }
    }

    /**
     * Loads expense groups off the main thread and hands them to showBudgetList.
     */
    private fun loadExpenseBudgets(date: String) {
        val account = Ixreren.getUserAccount()
        val d = budgetService
            .getParentCategoryBudgets(account.remoteID, date, DESPESA)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { budgets: List<List<Budget>> ->
                showBudgetList(budgets, date)
            }
        disposables.add(d)
    }

    /**
     * Same as the expense load but caches and shows revenue groups directly.
     */
    private fun loadRevenueBudgets(date: String) {
        val account = Ixreren.getUserAccount()
        val d = budgetService
            .getParentCategoryBudgets(account.remoteID, date, RECEITA)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { budgets: List<List<Budget>> ->
                revenueBudgets = budgets
                view?.showLoading()
                view?.hideLoading()
                view?.showRevenueBudgets(budgets)
            }
        disposables.add(d)
    }

    private fun loadBudgetsByType(date: String, activityType: TransactionType?) {
        when (activityType) {
            // Null or OTHERS loads both lists; other types load nothing.
            null, OTHERS -> {
                loadExpenseBudgets(date)
                loadRevenueBudgets(date)
            }
            DESPESA -> {
                loadExpenseBudgets(date)
            }
            RECEITA -> {
                loadRevenueBudgets(date)
            }
            else -> {}
        }
    }

    private fun createBudget(budget: Budget) {
        val account = Ixreren.getUserAccount()
        val d = budgetService
            .createRemoteBudget(account.remoteID, budget)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
        disposables.add(d)
    }

    /**
     * Id 0 means the budget has no server copy yet.
     */
    private fun saveBudget(budget: Budget) {
        if (budget.id == 0L)
            createBudget(budget)
        else
            updateBudgetRemote(budget)
    }

    override fun onDestroy() {
        detachView()
        disposables.dispose()
    }

    /**
     * Budgets with an amount, or any paid account, open the form at once; for a free account the
     * month's existing budgets are counted, so 2 opens the form, 3 or more, or a failed lookup,
     * shows the limit.
     */
    fun openBudgetForm(budget: Budget) {
        if (budget.amount > 0) {
            view?.showBudgetForm(budget)
            return
        }

        val account = Ixreren.getUserAccount()
        if (!account.isFree) {
            view?.showBudgetForm(budget)
            return
        }

        val d = budgetService
            .retrieveBudgets(Ixreren.getUserAccount().remoteID, budget.date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.size >= 3) {
                    view?.showFreeLimitReached()
                } else {
                    view?.showBudgetForm(budget)
                }
            },{
                view?.showFreeLimitReached()
            })

        disposables.add(d)
    }

    /**
     * A successful fetch with no budgets triggers the copy from the previous month; otherwise both
     * types load. Errors only hide the spinner.
     */
    fun loadBudgetsForMonth(date: String) {
        expenseBudgets = null
        revenueBudgets = null
        view?.clearList()
        view?.showLoading()
        val account = Ixreren.getUserAccount()
        val d  = budgetService
            .fetchBudgets(account.remoteID, date)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isEmpty()) {
                    copyPreviousMonthBudgets(date)
                } else {
                    loadBudgetsByType(date, null)
                }
            }, {
                view?.hideLoading()
            })

        disposables.add(d)
    }

    fun loadBudgetsWithTransactions(date: String, activityType: TransactionType) {
        expenseBudgets = null
        revenueBudgets = null

        view?.showLoading()
        view?.clearList()

        val serviceRemoteId = Ixreren.getUserAccount().remoteID
        // Syncs all budgets, then refetches the month if its digest changed; concatWith then
        // appends the local budgets for the month after that result.
        val syncedBudgets = budgetService.syncAllBudgets(serviceRemoteId)
            .flatMap {
                val account = Ixreren.getUserAccount()
                budgetService.fetchIfDigestChanged(account.remoteID, date)
            }

        val account = Ixreren.getUserAccount()
        val allBudgets = syncedBudgets.concatWith(budgetService.retrieveBudgets(account.remoteID, date))

        // Zip pairs each budget emission with one transaction-sync emission and keeps only the
        // budgets, so it emits as often as the shorter source.
        val d = Observable.zip(
            allBudgets,
            budgetService
                .syncTransactions(
                    Ixreren.getUserAccount().remoteID, DateHelper.parse(date)
                )
        ) { budgets, _ ->
            budgets
        }
            .subscribeOn(Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs per zipped emission: empty shows the empty list, otherwise only the
                // requested type reloads.
                if (it.isEmpty()) {
                    view?.hideLoading()
                    view?.showEmptyList()
                } else {
                    loadBudgetsByType(date, activityType)
                }
            }
        disposables.add(d)
    }

    /**
     * Loads one type's groups including parents; this path always marks the month as not current,
     * and OTHERS fills no list.
     */
    fun loadBudgetsForType(date: String, activityType: TransactionType) {
        expenseBudgets = null
        revenueBudgets = null
        view?.showLoading()
        view?.showNotCurrentMonth()
        view?.clearList()

        val account = Ixreren.getUserAccount()
        val d = budgetService
            .getParentCategoryBudgetsWithParent(account.remoteID, date, activityType)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{ budgets ->
                view?.hideLoading()
                when (activityType) {
                    DESPESA -> {
                        expenseBudgets = budgets
                        view?.showExpenseBudgets(budgets)
                    }
                    RECEITA -> {
                        revenueBudgets = budgets
                        view?.showRevenueBudgets(budgets)
                    }
                    else -> {}
                }
            }
        disposables.add(d)
    }

    fun submitBudget(budget: Budget) {
        // A new budget with zero amount is deleted rather than saved, and the cached list is still
        // redrawn.
        if (budget.id == 0L && budget.amount == 0L) {
            budgetService.deleteBudget(budget)
            replaceBudgetInList(budget)
        } else {
            // Otherwise it is marked unsynced, saved locally, and the returned copy updates the
            // list before going to the server, created when its id is 0 and updated otherwise.
            budget.isSync = false
            val d = budgetService
                .saveLocalBudget(budget)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ budget2: Budget ->

                    replaceBudgetInList(budget2)
                    saveBudget(budget2)
                }, {
                    it.printStackTrace()
                })
            disposables.add(d)
        }

    }
}
