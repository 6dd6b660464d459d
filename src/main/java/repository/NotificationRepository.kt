package repository

import api.MessageService
import api.ServiceFactory
import com.ixreren.android.models.NotificationMessage
import com.ixreren.android.models.dao.NotificationMessageDAO
import io.reactivex.Single

/**
 * Message-centre messages: the unread ones are fetched from the server and stored for the user
 * account; the unread count is read from the local store.
 */
class NotificationRepository {

    private val dao by lazy { NotificationMessageDAO() }

    fun syncNotifications(userAccountId: Long): Single<List<NotificationMessage>> =
        ServiceFactory.createService(MessageService::class.java)
            .listUnreadMessages(ServiceFactory.buildHeaders())
            .doOnSuccess { dao.updateAll(userAccountId, it) }

    fun countUnread(userAccountId: Long): Single<Int> =
        Single.fromCallable { dao.countUnreadMessages(userAccountId) }
}
