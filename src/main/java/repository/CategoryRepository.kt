/*
 * Refreshes a user's categories from the server when a sync flag is set, and reads essential
 * categories from a lazily created DAO. refreshCategories yields true after storing a fetched
 * list, when the request fails, and when no sync is needed. Callers can therefore chain on it
 * without handling errors.
 */
package repository

import api.CategoryService
import api.ServiceFactory
import api.SyncFlags
import com.ixreren.android.models.Category
import com.ixreren.android.models.dao.CategoryDAO
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable

class CategoryRepository {

    private val categoryDaoLazy = lazy(object : () -> CategoryDAO {
        override fun invoke(): CategoryDAO {
            return CategoryDAO()
        }
    })

    fun refreshCategories(userAccountId: Long): Single<Boolean> {
        return if (SyncFlags.needsSync("categories")) {
            ServiceFactory.getRetrofit().create(CategoryService::class.java)
                    .listCategories(ServiceFactory.buildHeaders())
                    .doOnSuccess({ categoryDao.updateAll(userAccountId, it) })
                    .flatMap(TrueOnCategoriesLoaded)
                    .onErrorReturnItem(true)
        } else Single.just(true)
    }

    fun getEssentialCategories(userAccountId: Long, typeEssential : Int, isFree : Boolean) : Observable<List<Category>> {
        return Observable.fromCallable(
                Callable{categoryDao.retrieveByUserEssential(userAccountId, typeEssential, isFree)})
    }

    /**
     * The categoryDao property compiles to a getter named getCategoryDao, which would clash on the
     * JVM with this function, so the function gets another JVM name.
     */
    @JvmName("categoryDaoValue")
    private fun getCategoryDao(): CategoryDAO {
        return categoryDaoLazy.value
    }

    private val categoryDao : CategoryDAO
        get() {
            return getCategoryDao()
        }

    private object TrueOnCategoriesLoaded : Function<List<Category>, Single<Boolean>> {
        override fun apply(t: List<Category>): Single<Boolean> {
            return Single.just(true)
        }
    }
}
