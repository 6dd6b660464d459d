/*
 * Gives the payment screen read access to category, account and credit-card data through three
 * DAOs, each built on first use. Apart from the plain account lookup, every query is wrapped in an
 * RxJava source. That source runs the DAO call only when it is subscribed, on whatever scheduler
 * the subscriber picks.
 */
package app.payment

import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.CreditCardDAO
import io.reactivex.Observable
import io.reactivex.Single

class DaoRepository {

    /**
     * These Lazy holders must be declared before the delegated properties at the bottom of the
     * class. Those delegates bind to the holders while the object is being constructed.
     */
    private val categoryDaoLazy                      = lazy { CategoryDAO() }
    private val accountDaoLazy                      = lazy { AccountDAO() }
    private val creditCardDaoLazy                      = lazy { CreditCardDAO() }

    /**
     * Runs the DAO query at once on the calling thread. InvoicePayPresenter calls it inside a map,
     * so there it runs on the Single's io thread.
     */
    fun getAccount(userAccountId: Long): Account = accountDao.retrieve(userAccountId)

    /**
     * The query runs once per subscription, not when this method is called.
     */
    fun getCategoriesByGroup(userAccountId: Long, groupId: String) : Observable<List<Category>> {
        return Observable.fromCallable {
            categoryDao.retrieveByUserGroupId(userAccountId, groupId)
        }
    }

    fun getCreditCard(creditCardId: Long): Single<CreditCard> {
        return Single.fromCallable {
            creditCardDao.retrieve(creditCardId)
        }
    }

    fun getDefaultCategory(userAccountId: Long): Observable<Category> {
        return Observable.fromCallable {
            categoryDao.retrieveDefaultCategoryForUser(userAccountId)
        }
    }

    /**
     * isFree is passed straight to the DAO, which decides what it changes in the query.
     */
    fun getMostUsedAccounts(userAccountId: Long, isFree: Boolean): Single<List<Account>> {
        return Single.fromCallable {
            accountDao.getMostUsedAccounts(userAccountId, isFree)
        }
    }

    private val accountDao by accountDaoLazy
    private val categoryDao by categoryDaoLazy
    private val creditCardDao by creditCardDaoLazy
}
