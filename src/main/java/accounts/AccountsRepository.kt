/*
 * Supplies accounts and credit cards for a user account from local DAOs, and refreshes accounts
 * from the remote AccountService when the cache is bypassed. It also sends the downgrade selection
 * through FreeTrialService. Observable and Single are imported as j_2 and p_2. DAO reads are
 * wrapped in fromCallable, so they run only on subscription, on whatever scheduler the caller
 * chooses.
 */
package accounts

import com.ixreren.android.Ixreren
import com.ixreren.android.api.bodies.ItemsEnableInDowngradeUser
import com.ixreren.android.models.Account
import com.ixreren.android.models.CreditCard
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CreditCardDAO
import api.AccountService
import api.FreeTrialService
import api.RetrofitApi
import io.reactivex.Observable as j_2
import io.reactivex.Single as p_2

class AccountsRepository {
    private val accountDao: AccountDAO by lazy { AccountDAO() }
    private val creditCardDao: CreditCardDAO by lazy { CreditCardDAO() }

    private fun fetchAccountsRemote(userAccountId: Long): j_2<List<Account>> {
        // The API response is stored through accountDao and then dropped. flatMap re-reads the
        // stored rows, so callers receive the same list a later cached load would return.
        return RetrofitApi.create(AccountService::class.java)
            .listAccountsWithBalances(RetrofitApi.buildHeaders(), true)
            .doOnNext { accounts ->
                accountDao.updateAll(userAccountId, accounts, true)
            }
            .flatMap {
                getAccountsLocal(userAccountId)
            }
    }

    private fun getAccountsLocal(userAccountId: Long): j_2<List<Account>> {
        return j_2.fromCallable {
            accountDao.retrieveAllByUserAccount(userAccountId)
        }
    }

    // Cached accounts come from the local database; otherwise they are refreshed from the API first.
    fun getAccounts(userAccountId: Long, useCache: Boolean): j_2<List<Account>> = when (useCache) {
        true -> getAccountsLocal(userAccountId)
        false -> fetchAccountsRemote(userAccountId)
    }

    fun getCreditCards(userAccountId: Long): j_2<List<CreditCard>> {
        return j_2.fromCallable {
            creditCardDao.retrieveAllByUserAccount(userAccountId)
        }
    }

    fun updateUserAccount(itemsEnable: ItemsEnableInDowngradeUser): p_2<UserAccount> {
        // The downgrade selection is sent through deleteFreeTrial, and the UserAccount it returns
        // is passed to Ixreren.switchAccount.
        return RetrofitApi.create(FreeTrialService::class.java)
            .deleteFreeTrial(RetrofitApi.buildHeaders(), itemsEnable)
            .doOnSuccess {
                // doOnSuccess runs before the subscriber's onSuccess. Given the presenter's
                // subscribeOn, it also runs on the io thread.
                Ixreren.switchAccount(it)
            }
    }
}
