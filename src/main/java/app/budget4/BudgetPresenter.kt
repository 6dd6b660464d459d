/*
 * Coordinates the budget, category and transaction screens. Each public method asks
 * BudgetRepository for data on the io scheduler, receives the result on the Android main thread
 * and hands it to the attached BudgetView. The view sits in a nullable field that attachView sets
 * and detachView clears, so results only reach a view between those two calls. Every subscription
 * is added to one CompositeDisposable, which detachView clears. Every failure goes to showError,
 * which turns it into loading and refresh state on the view.
 */
package app.budget4

import api.NoNetworkException
import com.ixreren.android.Ixreren
import com.ixreren.android.api.bodies.NewBudgets
import com.ixreren.android.models.NewBudget
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class BudgetPresenter
{

    // Holds every subscription started below. clear() in detachView disposes them but keeps the
    // container usable, so loads started after a later attachView are still tracked.
    private val disposables: CompositeDisposable
    private val repository: BudgetRepository
    // Null whenever no view is attached. Every callback goes through view?., so a result that
    // arrives with no view attached is dropped.
    private var view: BudgetView? = null

    init
    {
        disposables = CompositeDisposable()
        // Each presenter builds its own repository here rather than receiving one from outside.
        repository = BudgetRepository()
    }

    // Only hides loading and sets the refresh state; the error itself is not passed to the view.
    private fun showError(error: Throwable)
    {
        view?.hideLoading()
        // A NoNetworkException sets refreshing to true, and any other error sets it to false.
        view?.setRefreshing(error is NoNetworkException)
    }

    fun attachView(view: BudgetView)
    {
        this.view = view
    }

    fun detachView()
    {
        this.view = null
        // Disposing in-flight requests here stops their callbacks from running after the screen is
        // gone.
        disposables.clear()
    }

    // Reads the budget for this category and date through getBudgetByCategory, then shows it as a
    // one-element list so it goes through the same showBudgets path as loadBudgets.
    fun createBudget(accountId: Long, date: String, categoryId: Long)
    {
        view?.showLoading()
        val subscription = repository
                .getBudgetByCategory(accountId, categoryId, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { budget ->
                            view?.run {
                                hideLoading()
                                showBudgets(listOf(budget))
                            }
                        },
                        {
                            showError(it)
                        }
                )
        disposables.add(subscription)
    }

    // Generates a two-argument overload for Java callers, in which refresh is false.
    @JvmOverloads
    fun loadBudgets(accountId: Long, date: String, refresh: Boolean = false)
    {
        view?.showLoading()
        val subscription = repository
                .getBudgets(accountId, date, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { budgets ->
                            view?.run {
                                hideLoading()
                                showBudgets(budgets)
                            }
                        },
                        {
                            showError(it)
                        }
                )
        disposables.add(subscription)
    }

    fun loadCategories(accountId: Long)
    {
        // Read on the calling thread before the chain starts, so the account's isFree value is
        // fixed when the call is made.
        val isFree = Ixreren.getUserAccount().isFree
        val subscription = repository
                .getCategories(accountId, 0, true, isFree)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { categories -> view?.showCategories(categories) }
                ) { error -> showError(error) }
        disposables.add(subscription)
    }

    // No loading indicator is shown here, yet a failure still calls hideLoading through showError.
    fun loadTransactions(accountId: Long, dateTime: DateTime, categoryId: Long)
    {
        val subscription = repository
                .getTransactionsWithCategory(accountId, dateTime, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { transactions -> view?.showTransactions(transactions) }
                ) { error -> showError(error) }
        disposables.add(subscription)
    }

    // Only results of getTransactionsWithCategory reach the view. Each value from getTransactions
    // is mapped to a category-filtered load, and the getTransactions list itself is never passed
    // to showTransactions.
    fun loadTransactionsWithFallback(accountId: Long, dateTime: DateTime, categoryId: Long)
    {
        // Cached transactions are followed by a fresh load; if nothing is cached, load directly
        val subscription = repository
                .getTransactions(accountId, dateTime)
                .flatMap { transactions ->
                    repository
                            .getTransactionsWithCategory(accountId, dateTime, categoryId)
                            .toFlowable()
                }
                .switchIfEmpty(
                        Flowable.defer {
                            // Deferred so this repository call is made only if getTransactions
                            // completes without emitting anything.
                            repository.getTransactionsWithCategory(accountId, dateTime, categoryId)
                                    .toFlowable()
                        }

                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { transactions ->
                            view?.showTransactions(transactions)
                        },
                        { error ->
                            showError(error)
                        }
                )
        disposables.add(subscription)
    }

    // Passes along whatever getTransactions emits, without the category filter used by the other
    // transaction loads.
    fun loadCachedTransactions(accountId: Long, dateTime: DateTime)
    {
        val subscription = repository
                .getTransactions(accountId, dateTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { transactions -> view?.showTransactions(transactions) }
                ) { error -> showError(error) }
        disposables.add(subscription)
    }

    fun saveBudget(newBudget: NewBudget)
    {
        view?.showLoading()
        // Wraps the budget in NewBudgets before sending it, whereas updateBudget passes the
        // NewBudget as it is.
        val subscription = repository
                .createBudget(NewBudgets(newBudget))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { budget ->
                            view?.run {
                                hideLoading()
                                showBudget(budget)
                            }
                        },
                        {
                            showError(it)
                        }
                )
        disposables.add(subscription)
    }

    fun updateBudget(newBudget: NewBudget)
    {
        view?.showLoading()
        val subscription = repository
                .updateBudget(newBudget)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { budget ->
                            view?.run {
                                hideLoading()
                                showBudget(budget)
                            }
                        },
                        {
                            showError(it)
                        }
                )
        disposables.add(subscription)
    }

    fun storeBudget(newBudget: NewBudget)
    {
        view?.showLoading()
        // Calls deleteBudget, and on success shows the NewBudget that was passed in rather than a
        // value returned by the repository.
        val subscription = repository
                .deleteBudget(newBudget)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            view?.run {
                                hideLoading()
                                showBudget(newBudget)
                            }
                        },
                        {
                            showError(it)
                        }
                )
        disposables.add(subscription)
    }

}
