package app.notifications

import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.dao.NotificationRawDAO
import io.reactivex.Single

class NotificationRawRepository {

    private val dao by lazy { NotificationRawDAO() }

    /**
     * The query is passed in a lambda, unlike deleteByIds, which runs its delete before building
     * its return value.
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
        // The delete runs as soon as this method is called, not when the returned value is used.
        dao.deleteByIds(accountUuid, listIds)
        return Single.just(Unit)
    }
}
