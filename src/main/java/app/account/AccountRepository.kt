/*
 * Wraps the remote account service and writes its responses into the local DAO as a side effect.
 * The store is therefore updated before each result reaches the caller.
 */
package app.account

import api.ServiceFactory
import api.UserAccountService
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.UserAccountDAO
import io.reactivex.Observable
import io.reactivex.Single

class AccountRepository {
    private val userAccountDao: UserAccountDAO by lazy { UserAccountDAO() }

    fun fetchAccounts(): Observable<List<UserAccount>> {
        return ServiceFactory.retrofit.create(UserAccountService::class.java)
                .listUserAccounts(ServiceFactory.buildHeaders())
                .doOnNext {
                    // Each emitted list goes to updateAll before subscribers see it; if the write
                    // throws, the stream ends with that error.
                    userAccountDao.updateAll(it)
                }
    }

    fun saveAccount(userAccount: UserAccount): Single<UserAccount> {
        return ServiceFactory.retrofit.create(UserAccountService::class.java)
                .updateUserAccount(ServiceFactory.buildHeaders(),
                        userAccount.remoteID, userAccount)
                .doOnSuccess { account ->
                    userAccountDao.updateAll(mutableListOf(account))
                }
    }
}
