/*
 * Wraps the blocking DAO read in a Single, so the query runs only on subscribe, on the
 * subscriber's scheduler.
 */
package app.switchuser

import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.UserAccountDAO
import io.reactivex.Single

class UserAccountModel {

    private val dao: UserAccountDAO by lazy { UserAccountDAO() }

    fun loadAccounts(): Single<MutableList<UserAccount>> = Single.fromCallable { dao.all() }
}
