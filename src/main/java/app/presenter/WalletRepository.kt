/*
 * Combines Retrofit services with local DAOs. Remote results are written to the DAOs in doOnNext
 * or doOnSuccess before they are emitted. Local reads are wrapped in fromCallable, so they run
 * when and where the caller subscribes. No schedulers are set here, because the presenter chooses
 * them, and each DAO is created lazily on first use.
 */
package app.presenter

import api.AccountService
import api.CategoryService
import api.RetrofitApi
import api.TransactionService
import com.ixreren.android.models.Account
import com.ixreren.android.models.Category
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.AccountDAO
import com.ixreren.android.models.dao.CategoryDAO
import com.ixreren.android.models.dao.InstitutionDAO
import com.ixreren.android.models.dao.TransactionDAO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class WalletRepository {
    private val accountDaoLazy: AccountDAO by lazy { AccountDAO() }

    private val transactionDaoLazy: TransactionDAO by lazy { TransactionDAO() }

    private val categoryDaoLazy: CategoryDAO by lazy { CategoryDAO() }

    private val institutionDaoLazy: InstitutionDAO by lazy { InstitutionDAO() }

    /**
     * The response is stored with updateAll and then read back, so subscribers get the local
     * store's list, not the raw response.
     */
    private fun fetchAccountsRemote(userAccountId: Long): Observable<List<Account>> {
        return RetrofitApi.create(AccountService::class.java)
            .listAccountsWithBalances(RetrofitApi.buildHeaders(), true)
            .doOnNext { accountDaoLazy.updateAll(userAccountId, it, true) }
            .flatMap { fetchAccountsLocal(userAccountId) }
    }

    private fun fetchAccountsLocal(userAccountId: Long): Observable<List<Account>> {
        return Observable.fromCallable { accountDaoLazy.retrieveAllByUserAccount(userAccountId) }
    }

    fun saveAccount(userAccountId: Long, account: Account): Observable<Account> {
        return RetrofitApi.create(AccountService::class.java)
            .createAccount(RetrofitApi.buildHeaders(), account)
            .doOnNext {
            // The created account is stamped with the caller's userAccountId before it is stored
            // and emitted.
            it.userAccountId = userAccountId
            accountDaoLazy.update(it)
        }
    }

    fun getAccounts(userAccountId: Long, local: Boolean): Observable<List<Account>> {
        // true reads only the DAO. false refreshes from the server first, and a remote error ends
        // the stream without a local fallback.
        return when (local) {
            true -> fetchAccountsLocal(userAccountId)
            false -> fetchAccountsRemote(userAccountId)
        }
    }

    fun getCategories(userAccountId: Long): Observable<List<Category>> {
        return Observable.fromCallable { categoryDaoLazy.retrieveByUserAccount(userAccountId) }
    }

    fun getCategoriesByEssential(
        userAccountId: Long, essentialType: Int, isFree: Boolean): Observable<List<Category>> {
        return Observable.fromCallable {
            categoryDaoLazy.retrieveByUserEssential(userAccountId, essentialType, isFree)
        }
    }

    /**
     * The list is stored only on success; a failure passes through unchanged, leaving any fallback
     * to the caller.
     */
    fun syncCategories(userAccountId: Long): Single<List<Category>> {
        return RetrofitApi.create(CategoryService::class.java)
            .listCategories(RetrofitApi.buildHeaders())
            .doOnSuccess { categoryDaoLazy.updateAll(userAccountId, it) }
    }

    fun updateTransaction(userAccountId: Long, transaction: Transaction): Observable<Transaction> {
        // On a remote failure the original transaction is stored locally and emitted in place of
        // the error, so subscribers never see onError from the request.
        return RetrofitApi.create(TransactionService::class.java)
            .createTransaction(RetrofitApi.buildHeaders(), transaction)
            .doOnNext { transactionDaoLazy.update(userAccountId, it) }
            .doOnError { transactionDaoLazy.update(userAccountId, transaction) }
            .onErrorReturnItem(transaction)
    }

    fun updateAccount(userAccountId: Long, account: Account): Observable<Account> {
        return RetrofitApi.create(AccountService::class.java)
            .updateAccount(RetrofitApi.buildHeaders(), account.remoteId, account)
            .doOnNext {
                it.userAccountId = userAccountId
                accountDaoLazy.update(it)
            }
    }

    fun updateTransactions(userAccountId: Long, transaction: List<Transaction>): Completable {
        // Completes after updateAll returns; an exception thrown by the DAO becomes onError, and
        // an empty list still calls updateAll.
        return Completable.fromCallable {
            transactionDaoLazy.updateAll(userAccountId, transaction)
        }
    }
}
