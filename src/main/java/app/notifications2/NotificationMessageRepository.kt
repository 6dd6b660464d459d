/*
 * Combines local DAO storage with the remote MessageService for notification messages. Local reads
 * and writes are wrapped in fromCallable, so the DAO runs only when the returned stream is
 * subscribed. Remote calls are Completables whose network errors are turned into normal
 * completion.
 */
package app.notifications2

import api.MessageService
import api.RetrofitApi
import com.ixreren.android.Ixreren
import com.ixreren.android.api.bodies.MessageList
import com.ixreren.android.api.bodies.ReadMessage
import com.ixreren.android.models.NotificationMessage
import com.ixreren.android.models.dao.NotificationMessageDAO
import java.util.concurrent.Callable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class NotificationMessageRepository {

    private val dao = NotificationMessageDAO()

    fun deleteLocalMessages(messagesList: MutableList<Long>): Observable<Unit> {
        return Observable.fromCallable(Callable {
            dao.deleteAll(messagesList)
        })
    }

    fun deleteMessagesRemote(messagesList: List<Long>): Completable {
        val list = MessageList(messagesList)
        val call = RetrofitApi.getRetrofit().create(MessageService::class.java)

        // onErrorComplete makes a failed remote delete look like success, so callers cannot tell
        // the two apart.
        return call.deleteMessages(RetrofitApi.buildHeaders(), list).onErrorComplete()
    }

    fun countUnreadMessages(userAccountID: Long): Observable<Int> {
        return Observable.fromCallable(Callable {
            dao.countUnreadMessages(userAccountID)
        })
    }

    fun getMessages(userAccountID: Long): Observable<List<NotificationMessage>> {
        return Observable.fromCallable(Callable { dao.select(userAccountID) })
    }

    fun markAsRead(message: NotificationMessage): Single<Int> {
        val fields = ReadMessage.Fields(message.readAt)
        val readBody = ReadMessage(fields)
        val call = RetrofitApi.getRetrofit().create(MessageService::class.java)

        // The remote read-state failure is swallowed. dao.update(message) runs right away when
        // markAsRead is called, because it is an argument and not part of the stream, so it does
        // not wait for subscription. The map then replaces its row count with the unread count for
        // the current user account.
        return call.markMessageRead(RetrofitApi.buildHeaders(), message.id, readBody).onErrorComplete()
            .toSingleDefault(dao.update(message).toInt())
            .map { dao.countUnreadMessages(Ixreren.getUserAccount().remoteID) }
    }

    fun markLocalListAsRead(messagesList: List<Long>): Observable<Int> {
        return Observable.fromCallable(Callable { dao.updateAllListReadAt(messagesList) })
    }

    fun markMessagesAsReadRemote(messagesList: List<Long>): Completable {
        val list = MessageList(messagesList)
        val call = RetrofitApi.getRetrofit().create(MessageService::class.java)

        return call.updateMessages(RetrofitApi.buildHeaders(), list).onErrorComplete()
    }

}
