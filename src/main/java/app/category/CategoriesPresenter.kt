/*
 * Runs category repository calls on the IO scheduler and hands their outcomes to an attached
 * CategoryView on the main thread. Every subscription goes into one CompositeDisposable.
 * detachView clears it and nulls the view, so in-flight work is disposed, and any late callback
 * hits the view only through safe calls. Write operations call showLoading first, then report
 * success through showError and failure through setRefreshing or showEmptyState.
 */
package app.category

import com.ixreren.android.api.bodies.ItemsEnableInBalanceFinancial
import com.ixreren.android.models.Category
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import api.NoNetworkException

class CategoriesPresenter {

    private val disposables = CompositeDisposable()
    private val repository = CategoryRepository()
    /**
     * Null while detached; every call into it uses ?. so work finishing without a view does
     * nothing.
     */
    private var view: CategoryView? = null

    fun attachView(newView: CategoryView) {
        this.view = newView
    }

    fun detachView() {
        this.view = null
        // clear rather than dispose keeps the container usable, so the next attachView and load
        // can add to it again.
        this.disposables.clear()
    }

    fun loadCategories(accountId: Long, refresh: Boolean) {
        view?.showLoading()
        // The filter runs on the IO thread; if the view is detached at that moment, categoryKind
        // is null, nothing matches, and the list is empty.
        val disposable = repository.listCategories(accountId, refresh)
            .map { list -> list.filter { it.kind == view?.categoryKind } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                view?.showCategories(it)
                view?.hideLoading()

            }, {

                // NoNetworkException picks the connection message; any other error gets the
                // generic one.
                view?.setRefreshing(it is NoNetworkException)
                it.printStackTrace()
            })

        disposables.add(disposable)
    }

    fun loadParentCategory(categoryId: Long) {
        val disposable =  repository.findCategory(categoryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showCategory(it)
            }, ErrorLogger)
        disposables.add(disposable)
    }

    fun saveCategory(accountId: Long, category: Category) {
        view?.showLoading()

        // A remoteId of 0 marks the category as new.
        val saveDisposable = buildSaveObservable(category.remoteId == 0L, accountId, category)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showError()
            }, {
                view?.setRefreshing(it is NoNetworkException)
            })

        disposables.add(saveDisposable)
    }

    fun deleteCategory(category: Category, accountId: Long) {
            view?.showLoading()

            val saveDisposable = repository.deleteCategory(category.remoteId, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { view?.showError() }, Consumer { view?.setRefreshing(it is NoNetworkException)})

            disposables.add(saveDisposable)
    }

    fun updateCategory(accountId: Long, category: Category) {
        view?.showLoading()

        val observable = repository.createCategory(accountId, category)

        val saveDisposable = observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.showError()
            }, {
                // In the fragment this hides progress and shows the no-connection toast, whatever
                // the error was.
                view?.showEmptyState()

            })

        disposables.add(saveDisposable)
    }

    fun enableItems(accountId: Long, items: ItemsEnableInBalanceFinancial) {
        view?.showLoading()
        val disposable = repository.syncCategories(accountId, items)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // hideEmptyState on success, showEmptyState on any failure.
                this@CategoriesPresenter.view?.hideEmptyState()
            }, {
                this@CategoriesPresenter.view?.showEmptyState()
            })
        disposables.add(disposable)
    }


    /**
     * Picks the repository call by whether the category is new
     * (a remoteId of zero) or already stored.
     */
    private fun buildSaveObservable(
        isNew: Boolean,
        accountId: Long,
        category: Category
    ): Single<Category> =

        if (isNew) {
            repository.updateCategory(accountId, category)
        } else {
            repository.createCategory(accountId, category)
        }
}
