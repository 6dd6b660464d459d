package app.notifications

import com.ixreren.android.models.NotificationRaw
import com.ixreren.android.models.dao.NotificationRawDAO
import qd.p_2

class NotificationRawRepository {

    private val dao by lazy { NotificationRawDAO() }

    /**
     * The query is passed in a lambda, unlike deleteByIds, which runs its delete before building
     * its return value.
     */
    fun listByAccount(accountId: Long): p_2<List<NotificationRaw>> {
        return p_2.m {
            dao.retrieveWithoutTransactionUuid(accountId)
        }
    }

    fun deleteByIds(
        accountUuid: Long,
        listIds: List<Int>
    ): p_2<Unit> {
        // The delete runs as soon as this method is called, not when the returned value is used.
        dao.deleteByIds(accountUuid, listIds)
        return p_2.n(Unit)
    }
}
