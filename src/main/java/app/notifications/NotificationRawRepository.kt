package app.notifications

import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.dao.NotificationRawDAO
import io.reactivex.Single

class NotificationRawRepository {

    private val dao by lazy { NotificationRawDAO() }

    /**
     * The query is passed in a lambda, as in deleteByIds, so it runs only when the returned value
     * is subscribed to.
     */
    fun listByAccount(accountId: Long): Single<List<NotificationRaw>> {
        return Single.fromCallable {
            dao.retrieveWithoutTransactionUuid(accountId)
        }
    }

    fun deleteByIds(
        accountUuid: Long,
        listIds: List<Int>
    ): Single<Unit> {
        // The delete runs when the returned value is subscribed to, not when this method is called.
        return Single.fromCallable {
            dao.deleteByIds(accountUuid, listIds)
            Unit
        }
    }
}
