package app.notifications2

import api.MessageService
import api.RetrofitApi
import com.ixreren.android.Ixreren
import com.ixreren.android.api.bodies.MessageList
import com.ixreren.android.api.bodies.ReadMessage
import com.ixreren.android.models.NotificationMessage
import com.ixreren.android.models.dao.NotificationMessageDAO
import java.util.concurrent.Callable
import qd.c_2
import qd.j_2
import qd.p_2

/**
 * Local DAO access plus calls to the remote message service.
 */
class NotificationMessageRepository {

    private val dao = NotificationMessageDAO()

    fun deleteLocalMessages(messagesList: MutableList<Long>): j_2<Unit> {
        return j_2.r(Callable {
            dao.deleteAll(messagesList)
        })
    }

    fun deleteMessagesRemote(messagesList: List<Long>): c_2 {
        // The ids are sent wrapped in a MessageList body.
        val list = MessageList(messagesList)
        val call = RetrofitApi.getRetrofit().create(MessageService::class.java)

        return call.deleteMessages(RetrofitApi.buildHeaders(), list).i()
    }

    fun countUnreadMessages(userAccountID: Long): j_2<Int> {
        return j_2.r(Callable {
            dao.countUnreadMessages(userAccountID)
        })
    }

    fun getMessages(userAccountID: Long): j_2<List<NotificationMessage>> {
        return j_2.r(Callable { dao.select(userAccountID) })
    }

    /**
     * readAt must already be set; it is sent as the request body and saved locally.
     */
    fun markAsRead(message: NotificationMessage): p_2<Int> {
        val fields = ReadMessage.Fields(message.readAt)
        val readBody = ReadMessage(fields)
        val call = RetrofitApi.getRetrofit().create(MessageService::class.java)

        // dao.update runs as soon as this method runs, before the network call, because its result
        // is passed as an argument.
        return call.markMessageRead(RetrofitApi.buildHeaders(), message.id, readBody).i()
            .p(dao.update(message).toInt())
            .o { dao.countUnreadMessages(Ixreren.getUserAccount().remoteID) }
    }

    fun markLocalListAsRead(messagesList: List<Long>): j_2<Int> {
        return j_2.r(Callable { dao.updateAllListReadAt(messagesList) })
    }

    fun markMessagesAsReadRemote(messagesList: List<Long>): c_2 {
        val list = MessageList(messagesList)
        val call = RetrofitApi.getRetrofit().create(MessageService::class.java)

        return call.updateMessages(RetrofitApi.buildHeaders(), list).i()
    }

}
