/*
 * Loads a user's accounts. When SyncFlags asks for it, accounts and then balances are refreshed
 * from the server. Visible accounts are then read from the local DAO, and each account's
 * unsynchronized amount is added to its balance. getAccounts chains these steps with flatMap,
 * drops archived zero-balance accounts, and on any error falls back to the DAO's visible accounts.
 * The DAO is created lazily on first use and shared by all steps.
 */
package repository

import api.AccountService
import api.BalanceService
import api.RetrofitApi
import api.SyncFlags
import com.ixreren.android.models.Account
import com.ixreren.android.models.Balance
import com.ixreren.android.models.UserAccount
import com.ixreren.android.models.dao.AccountDAO
import io.reactivex.Observable
import java.util.Hashtable
import java.util.LinkedList

class AccountRepository {

    private object AccountDaoInitializer : () -> AccountDAO {
        override fun invoke() = AccountDAO()
    }

    // Hides archived accounts whose balance is zero
    private object ActiveAccountsFilter : io.reactivex.functions.Function<List<Account>, List<Account>> {
        /**
         * Example: an archived account with balance 0 is dropped, an archived one with 500 is
         * kept, and every unarchived account is kept whatever its balance.
         */
        override fun apply(accounts: List<Account>) = accounts.filter { a ->
            val balance = a.getBalance();
            when {
                !a.isArchived() -> true
                (a.isArchived()) && (balance != 0L) -> true
                else -> false
            }
        }
    }

    // Adds the amounts not yet synchronized to each account's balance
    private object BalanceMerger : io.reactivex.functions.BiFunction<List<Account>, Hashtable<Long, Long>, List<Account>> {
        /**
         * Mutates the given accounts in place, looking them up by remote id, and an account with
         * no entry gets 0 added. For example, a balance of 1000 with 250 unsynchronized becomes
         * 1250.
         */
        override fun apply(accounts: List<Account>, amounts: Hashtable<Long, Long>): List<Account> {
            if (!amounts.isEmpty()) {
                accounts.forEach { account ->
                    val amount = amounts[account.getRemoteId()] ?: 0L
                    account.setBalance(account.getBalance() + amount)
                }
            }
            return accounts
        }
    }

    private val accountDao: AccountDAO
            by lazy(AccountDaoInitializer)

    private fun fetchVisibleAccounts(userAccount: UserAccount): Observable<List<Account>> {
        return Observable.create { emitter ->
            val accounts = accountDao.retrieveVisibleAccountsByUserAccount(
                userAccount
            )
            emitter.onNext(accounts)
        }
    }

    private fun getAccountsObserver(remoteAccountId: Long): Observable<List<Account>> {
        // When no sync is needed, this emits an empty list so the chain still moves on without a
        // network call. Otherwise, the fetched accounts are saved before being passed on.
        return if (SyncFlags.needsSync("accounts")) {
            RetrofitApi.create(
                AccountService::class.java
            ).listAccounts(RetrofitApi.buildHeaders())
                .doOnNext { accountDao.updateAll(remoteAccountId, it) }
        } else {
            Observable.just(LinkedList())
        }
    }

    private fun fetchRemoteBalances(remoteAccountId: Long): Observable<List<Balance>> {
        return if (SyncFlags.needsSync("balances")) {
            RetrofitApi.create(
                BalanceService::class.java
            ).listBalances(RetrofitApi.buildHeaders())
                .doOnNext { accountDao.updateBalances(remoteAccountId, it) }
        } else {
            Observable.just(LinkedList())
        }
    }

    private fun fetchUnsyncAmounts(): Observable<Hashtable<Long, Long>> {
        return Observable.create { emitter ->
            val amounts = accountDao.unsynchronizedAmountForAccounts
            emitter.onNext(amounts)
        }
    }

    /**
     * Each flatMap ignores the list it receives, so the final list always comes from the DAO. The
     * error fallback skips both the balance merge and the archived filter.
     */
    fun getAccounts(userAccount: UserAccount): Observable<List<Account>> {
        return getAccountsObserver(userAccount.remoteID)
            .flatMap { fetchRemoteBalances(userAccount.remoteID) }
            .flatMap { getAccountsWithBalances(userAccount) }
            .map(ActiveAccountsFilter)
            .onErrorReturn { accountDao.retrieveVisibleAccountsByUserAccount(userAccount) }
    }

    fun getAccountsWithBalances(userAccount: UserAccount): Observable<List<Account>> {
        return Observable
            .zip(
                fetchVisibleAccounts(userAccount),
                fetchUnsyncAmounts(),
                BalanceMerger
            )
    }

}
