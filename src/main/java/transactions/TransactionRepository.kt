/*
 * Provides transactions by combining the remote API with local DAOs. retrieveDigest reads the
 * saved digest and requests alerts with it. When the server answers, it saves the new digest
 * header and writes the returned transactions locally. It then emits the locally stored open
 * transactions, and it falls back to those same rows when the request fails. saveTransaction sends
 * a transaction to the server and mirrors the reply in the local DAO.
 */
package transactions

import api.ServiceFactory
import api.TransactionService
import com.ixreren.android.models.Transaction
import com.ixreren.android.models.dao.DigestPeriodDAO
import com.ixreren.android.models.dao.TransactionDAO
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class TransactionRepository {

    private val transactionDao: TransactionDAO = TransactionDAO()
    private val digestPeriodDao: DigestPeriodDAO = DigestPeriodDAO()

    /**
     * Reads the stored digest; retrieveDigest writes back under the same three keys.
     */
    private fun fetchDigest(): Single<String> {
        // fromCallable defers the DAO read until subscription, so it runs on the subscriber's io
        // thread.
        return Single.fromCallable {
            digestPeriodDao.retrieveForPeriod(
                "2001-01-01",
                "2001-01-01",
                "transactions_alert_digest"
            )
        }
    }

    fun retrieveDigest(refresh: Boolean, userAccountId: Long): Single<List<Transaction>> {
        return fetchDigest()
            .flatMap(DigestMapper(refresh))
            .map<List<Transaction>>{ response ->
                val digest = response.headers().get("digest")
                // The digest is stored only on a 200 with a digest header present, so any other
                // response keeps the old value.
                if (response.code() == 200 && digest != null) {
                    digestPeriodDao.update(
                        "2001-01-01",
                        "2001-01-01",
                        "transactions_alert_digest",
                        digest
                    )
                }
                // A response without a body makes !! throw; onErrorReturn below catches that and
                // the flow continues with local data.
                response.body()!!.toList()
            }
            .doOnSuccess { t ->
                transactionDao.updateAll(userAccountId, t)
            }.onErrorReturn { error: Throwable -> transactionDao.retrieveOpenTransactions(userAccountId)
            }.map {
                // This discards the previous value, including the fallback, and reads the DAO
                // again, so subscribers always receive the current open transactions for the
                // account.
                transactionDao.retrieveOpenTransactions(userAccountId)
            }
    }

    fun saveTransaction(
        userAccountId: Long,
        transaction: Transaction
    ): Observable<Transaction> {
        return ServiceFactory.createService(TransactionService::class.java)
            .updateTransaction(
                ServiceFactory.buildHeaders(),
                transaction.uuid,
                transaction
            )
            .doOnNext { newTransaction ->
                if (newTransaction.uuid != null) {
                    // A reply that carries a uuid updates the local row, and one without a uuid
                    // deletes the local copy by UUID.
                    transactionDao.update(userAccountId, newTransaction)
                } else {
                    transactionDao.deleteByUUID(newTransaction)
                }
            }
            .doOnError(ErrorLogger)
            .onErrorReturnItem(Transaction())
    }

    fun saveLocally(transaction: Transaction): Completable {
        // The result of update is ignored, and the Completable only signals completion or an
        // exception.
        return Completable.fromCallable{transactionDao.update(transaction)}
    }
}
