/*
 * Wraps the category web service and the local category DAO behind RxJava streams. Successful
 * remote reads and writes are stored in the DAO for the given user account. List reads always
 * return data from local storage, so after a fetch callers get the grouped list rebuilt from what
 * was just saved. Local reads use fromCallable, so the DAO is not touched until someone
 * subscribes.
 */
package app.category

import api.CategoryService
import api.ServiceFactory
import com.ixreren.android.api.bodies.ItemsEnableInBalanceFinancial
import com.ixreren.android.models.Category
import com.ixreren.android.models.dao.CategoryDAO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class CategoryRepository {

    val categoryDao = CategoryDAO()

    /**
     * doOnSuccess writes before flatMap re-reads, so the caller receives the grouped local form of
     * the fresh data, not the raw server response.
     */
    private fun fetchRemoteCategories( userAccountId: Long
                                       ): Single<List<Category>> {
        return ServiceFactory.createService(CategoryService::class.java)
                .listCategories(ServiceFactory.buildHeaders())
                .doOnSuccess { categoryDao.updateAll(userAccountId, it) }
                .flatMap {loadLocalCategories(userAccountId) }
                // Falls back to the locally stored categories when the request fails
                .onErrorResumeNext {
                    loadLocalCategories(userAccountId)
                }
    }

    private fun loadLocalCategories(userAccountId: Long
                                    ): Single<List<Category>> {
        return Single.fromCallable {
            categoryDao.retrieveGroupedList(userAccountId, 99, null, false)
        }
    }


    /**
     * Sends the category through the service's createCategory call. It stamps userAccountId on the
     * returned category before saving it, so the stored row belongs to that account.
     */
    fun updateCategory( userAccountId: Long,
                        category: Category ): Single<Category> {
        return ServiceFactory.createService(CategoryService::class.java)
                .createCategory(ServiceFactory.buildHeaders(), category)
                .doOnSuccess {
                    it.userAccountId = userAccountId
                    categoryDao.update(it)
                }
    }

    /**
     * The local row is deleted only after the server confirms; an error leaves local data as it
     * was.
     */
    fun deleteCategory(categoryId: Long, userAccountId: Long): Completable {
        return ServiceFactory.createService(CategoryService::class.java)
                .deleteCategory(ServiceFactory.buildHeaders(), categoryId, userAccountId)
                .doOnComplete {
                    categoryDao.deleteByCategory(categoryId)
                }

    }

    fun listCategories( userAccountId: Long, local: Boolean ): Single<List<Category>> {
        return when (local) {
            true -> loadLocalCategories(userAccountId)
            false -> fetchRemoteCategories(userAccountId)
        }
    }

    /**
     * If the DAO returns null, RxJava's fromCallable ends the Single with an error instead of
     * emitting a value.
     */
    fun findCategory ( parentId: Long ): Single<Category> {
        return Single.fromCallable {
            categoryDao.retrieve(parentId)
        }
    }

    /**
     * Each list the service emits replaces the stored categories for userAccountId.
     */
    fun syncCategories( userAccountId: Long,
                        summaryPreparation: ItemsEnableInBalanceFinancial
    ): Observable<List<Category>> {
        return ServiceFactory.getRetrofit().create(CategoryService::class.java)
                .updateEssentialCategories(ServiceFactory.buildHeaders(), summaryPreparation)
                .doOnNext { categoryDao.updateAll(userAccountId, it) }
    }

    /**
     * Sends the category to the service's updateCategory call keyed by its remoteId, then stamps
     * and stores the reply in the same way as updateCategory.
     */
    fun createCategory(userAccountId: Long, category: Category): Single<Category> {
        return ServiceFactory.createService(CategoryService::class.java)
                .updateCategory(ServiceFactory.buildHeaders(), category.remoteId, category)
                .doOnSuccess {
                    it.userAccountId = userAccountId
                    categoryDao.update(it)
                }
    }
}
