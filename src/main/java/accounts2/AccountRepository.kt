/*
 * Keeps account and transaction data in step between the remote service and the local DAOs. Each
 * remote call builds its service through RetrofitApi with fresh headers, and the server's result
 * is written locally in doOnNext or doOnComplete, so nothing is stored until the server answers. A
 * remote account load writes to the DAO and then reads it back, so callers see the stored form. A
 * failed transaction save falls back to storing the caller's own copy.
 */
package accounts2

import api.AccountService
import api.RetrofitApi
import api.TransactionService
import com.ixreren.android.models.Account
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.TransactionDAO
import io.reactivex.Completable
import io.reactivex.Observable

class AccountRepository {
    /**
     * Both DAOs are created on first use and then shared by every stream from this repository.
     */
    private val accountDao by lazy { AccountDAO() }
    private val transactionDao by lazy { TransactionDAO() }

    private fun fetchRemoteAccounts(userAccountId: Long): Observable<List<Account>> {
        return RetrofitApi.create(AccountService::class.java)
                .listAccountsWithBalances(RetrofitApi.buildHeaders(), true)
                .doOnNext { accounts ->
                    accountDao.updateAll(userAccountId, accounts, true)
                }
                .flatMap { fetchLocalAccounts(userAccountId) }
    }

    private fun fetchLocalAccounts(userAccountId: Long): Observable<List<Account>> {
        // fromCallable defers the read until someone subscribes.
        return Observable.fromCallable { accountDao.retrieveAllByUserAccount(userAccountId) }
    }

    fun updateAccount(userAccountId: Long, account: Account): Observable<Account> {
        return RetrofitApi.create(AccountService::class.java)
                .createAccount(RetrofitApi.buildHeaders(), account)
                .doOnNext { acc ->
                    acc.userAccountId = userAccountId
                    // Stores the server's reply, tagged with the caller's user account id, not the
                    // account that was passed in.
                    accountDao.update(acc)
                }
    }

    fun deleteAccount(accountId: Long): Completable {
        return RetrofitApi.create(AccountService::class.java)
                .deleteAccount(RetrofitApi.buildHeaders(), accountId)
                .doOnComplete {
                    // Runs only after the server completes the delete, so on error the local row
                    // stays.
                    accountDao.deleteByAccount(accountId)
                }
    }

    fun loadAccounts(userAccountId: Long, fromCache: Boolean): Observable<List<Account>> {
        return when(fromCache) {
            true -> {
                fetchLocalAccounts(userAccountId)
            }
            false -> {
                fetchRemoteAccounts(userAccountId)
            }
        }
    }

    fun updateTransaction(userAccountId: Long, transaction: Transaction): Observable<Transaction> {
        return RetrofitApi.create(TransactionService::class.java)
                .createTransaction(RetrofitApi.buildHeaders(), transaction)
                .doOnNext { trans ->
                    transactionDao.update(userAccountId, trans)
                }
                .doOnError {
                    // On failure the caller's own transaction is saved locally and then emitted by
                    // onErrorReturnItem, so subscribers never see the error.
                    transactionDao.update(userAccountId, transaction)
                }
                .onErrorReturnItem(transaction)
    }

    fun updateRemoteAccount(userAccountId: Long, account: Account): Observable<Account> {
        return RetrofitApi.create(AccountService::class.java)
                .updateAccount(RetrofitApi.buildHeaders(), account.remoteId, account)
                .doOnNext { acc ->
                    acc.userAccountId = userAccountId
                    // As in updateAccount, the stored row is the server's reply with the user
                    // account id set.
                    accountDao.update(acc)
                }
    }
}
