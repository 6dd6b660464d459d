package app.category

import com.ixreren.android.api.bodies.ItemsEnableInBalanceFinancial
import com.ixreren.android.models.Category
import qd.p_2
import api.NoNetworkException

/**
 * Every callback goes through view?, so results that arrive after detachView are dropped.
 */
class CategoriesPresenter {

    private val disposables = td.a_2()
    private val repository = CategoryRepository()
    private var view: CategoryView? = null

    fun attachView(newView: CategoryView) {
        this.view = newView
    }

    fun detachView() {
        this.view = null
        this.disposables.e()
    }

    fun loadCategories(accountId: Long, refresh: Boolean) {
        view?.showLoading()
        val disposable = repository.listCategories(accountId, refresh)
            .o { list -> list.filter { it.kind == view?.itemCount } }
            .y(ke.a_2.b())
            .p(sd.a_2.a())
            .w({

                // Categories are set before the progress layout fades out.
                view?.showCategories(it)
                view?.hideLoading()

            }, {

                // The failure path does not call hideLoading; the no-connection flag is set only
                // for NoNetworkException.
                view?.setRefreshing(it is NoNetworkException)
                it.printStackTrace()
            })

        disposables.b(disposable)
    }

    fun loadParentCategory(categoryId: Long) {
        val disposable =  repository.findCategory(categoryId)
            .y(ke.a_2.b())
            .p(sd.a_2.a())
            .w({
                view?.showCategory(it)
            }, ErrorLogger)
        disposables.b(disposable)
    }

    fun saveCategory(accountId: Long, category: Category) {
        view?.showLoading()

        val saveDisposable = buildSaveObservable(category.remoteId == 0L, accountId, category)
            .y(ke.a_2.b())
            .p(sd.a_2.a())
            .w({
                // On success the view's showError is called, which in CategoriesFragment reloads
                // the list.
                view?.showError()
            }, {
                view?.setRefreshing(it is NoNetworkException)
            })

        disposables.b(saveDisposable)
    }

    fun deleteCategory(category: Category, accountId: Long) {
            view?.showLoading()

            val saveDisposable = repository.deleteCategory(category.remoteId, accountId)
                .n(ke.a_2.b())
                .h(sd.a_2.a())
                .l(vd.a_2 { view?.showError() }, vd.e_2 { view?.setRefreshing(it is NoNetworkException)})

            disposables.b(saveDisposable)
    }

    fun updateCategory(accountId: Long, category: Category) {
        view?.showLoading()

        val observable = repository.createCategory(accountId, category)

        val saveDisposable = observable
            .y(ke.a_2.b())
            .p(sd.a_2.a())
            .w({
                view?.showError()
            }, {
                // A failure is reported through showEmptyState instead of setRefreshing.
                view?.showEmptyState()

            })

        disposables.b(saveDisposable)
    }

    fun enableItems(accountId: Long, items: ItemsEnableInBalanceFinancial) {
        view?.showLoading()
        val disposable = repository.syncCategories(accountId, items)
            .K(ke.a_2.b())
            .x(sd.a_2.a())
            .H({
                // Success calls hideEmptyState, and failure calls showEmptyState.
                this@CategoriesPresenter.view?.hideEmptyState()
            }, {
                this@CategoriesPresenter.view?.showEmptyState()
            })
        disposables.b(disposable)
    }


    /**
     * Picks the repository call by whether the category is new
     * (a remoteId of zero) or already stored.
     */
    private fun buildSaveObservable(
        isNew: Boolean,
        accountId: Long,
        category: Category
    ): p_2<Category> =

        if (isNew) {
            repository.updateCategory(accountId, category)
        } else {
            repository.createCategory(accountId, category)
        }
}
