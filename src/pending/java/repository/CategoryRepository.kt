package repository

import api.CategoryService
import api.ServiceFactory
import api.SyncFlags
import com.ixreren.android.models.Category
import com.ixreren.android.models.dao.CategoryDAO
import qd.j_2
import qd.p_2
import vd.g_2
import java.util.concurrent.Callable

class CategoryRepository {

    /**
     * The DAO is built on first use. Kotlin's default lazy mode is synchronized, so concurrent
     * first access still creates one instance.
     */
    private val categoryDaoLazy = lazy(object : () -> CategoryDAO {
        override fun invoke(): CategoryDAO {
            return CategoryDAO()
        }
    })

    fun refreshCategories(userAccountId: Long): p_2<Boolean> {
        // When the "categories" flag asks for no sync, no request is made and true is returned at
        // once.
        return if (SyncFlags.needsSync("categories")) {
            ServiceFactory.getRetrofit().b(CategoryService::class.java)
                    .listCategories(ServiceFactory.buildHeaders())
                    .i({ categoryDao.updateAll(userAccountId, it) })
                    .l(TrueOnCategoriesLoaded)
                    .s(true)
        } else p_2.n(true)
    }

    fun getEssentialCategories(userAccountId: Long, typeEssential : Int, isFree : Boolean) : j_2<List<Category>> {
        return j_2.r(
                Callable{categoryDao.retrieveByUserEssential(userAccountId, typeEssential, isFree)})
    }

    private fun getCategoryDao(): CategoryDAO {
        return categoryDaoLazy.value
    }

    private val categoryDao : CategoryDAO
        get() {
            return getCategoryDao()
        }

    /**
     * Any loaded list becomes true, even an empty one, so the result never says how many
     * categories arrived.
     */
    private object TrueOnCategoriesLoaded : g_2<List<Category>, p_2<Boolean>> {
        override fun apply(t: List<Category>): p_2<Boolean> {
            return p_2.n(true)
        }
    }
}
