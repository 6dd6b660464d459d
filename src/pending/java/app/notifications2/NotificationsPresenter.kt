package app.notifications2

import android.content.Context
import android.content.Intent
import com.ixreren.android.Ixreren
import com.ixreren.android.features.notifications.NotificationsDetailActivity
import com.ixreren.android.features.notifications.alerts.AlertsActivity
import com.ixreren.android.models.NotificationKind
import com.ixreren.android.models.NotificationMessage
import events.CountEvent
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * Drives the notifications screen; every subscription is added to disposables.
 */
class NotificationsPresenter(view: NotificationsView?) {

    /**
     * Null while detached; every callback goes through a null-safe call.
     */
    var view: NotificationsView? = view
        private set

    private val repository: NotificationMessageRepository = NotificationMessageRepository()
    private val disposables: td.a_2 = td.a_2()

    private fun deleteLocalMessages(list: MutableList<Long>) {
        val disposable = repository.deleteLocalMessages(list)
                .n { repository.countUnreadMessages(Ixreren.getUserAccount().remoteID) }
                .i(DeletedCountPublisher)
                .K(ke.a_2.b())
                .x(sd.a_2.a())
                .H({
                    view?.setLoading(true)
                }, DeleteErrorHandler)

        disposables.d(disposable)
    }

    /**
     * Marks the messages read locally, posts the new unread count, then reloads and shows the
     * list.
     */
    private fun refreshReadMessages(messagesList: List<Long>) {
        val disposable = repository.markLocalListAsRead(messagesList)
                .n { repository.countUnreadMessages(Ixreren.getUserAccount().remoteID) }
                .i(ReadCountPublisher)
                .n { repository.getMessages(Ixreren.getUserAccount().remoteID) }
                .K(ke.a_2.b())
                .x(sd.a_2.a())
                .H({
                    view?.showMessages(it.toMutableList())
                    view?.setLoading(false)
                }, ListErrorHandler)

        disposables.d(disposable)
    }

    private fun markAsRead(message: NotificationMessage) {
        // Stamped here, with the zone offset, because repository.markAsRead both sends this value
        // and saves it locally.
        message.readAt = DateTime.now().toString("yyyy-MM-dd'T'HH:mm:ssZZ")

        val disposable = repository.markAsRead(message)
                .y(ke.a_2.b())
                .p(sd.a_2.a())
                .w(UnreadCountPublisher, ReadErrorHandler)

        disposables.d(disposable)
    }

    fun attachView(view: NotificationsView) {
        this.view = view
    }

    /**
     * The remote delete and the local delete start one after the other; the local delete does not
     * wait for the server.
     */
    fun deleteMessages(listID: MutableList<Long>) {
        val disposable = repository.deleteMessagesRemote(listID)
                .n(ke.a_2.b())
                .h(sd.a_2.a())
                .k()

        disposables.d(disposable)
        deleteLocalMessages(listID)
    }

    fun detachView() {
        view = null
    }

    fun openMessage(context: Context, message: NotificationMessage) {
        // Only unread messages are marked, so reopening a message sends nothing.
        if (message.readAt == null) {
            markAsRead(message)
        }

        when {
            NotificationKind.TRANSACTIONS_ALERTS.value == message.kind -> context.startActivity(Intent(context, AlertsActivity::class.java))
            NotificationKind.CUSTOM.value == message.kind -> {
                val intent = Intent(context, NotificationsDetailActivity::class.java)

                // Passing the message as an extra requires NotificationMessage to be Parcelable or
                // Serializable.
                intent.putExtra("message", message)
                context.startActivity(intent)
            }
        }
    }

    fun loadMessages() {
        val disposable = repository.getMessages(Ixreren.getUserAccount().remoteID)
                .K(ke.a_2.b())
                .x(sd.a_2.a())
                .G {
                    // Old rows are cleared before new ones are shown; an empty result shows the
                    // empty state without clearing.
                    if (!it.isEmpty()) {
                        view?.clearMessages()
                        view?.showMessages(it.toMutableList())
                    } else {
                        view?.showEmptyState()
                    }
                }
        disposables.d(disposable)
    }

    /**
     * As with deleteMessages, the local update starts without waiting for the remote one.
     */
    fun markMessagesAsRead(messagesList: MutableList<Long>) {
        val disposable = repository.markMessagesAsReadRemote(messagesList)
                .n(ke.a_2.b())
                .h(sd.a_2.a())
                .k()

        disposables.d(disposable)
        refreshReadMessages(messagesList)
    }

    /**
     * All three publishers post the same CountEvent with the unread count, each for its own flow.
     */
    private object DeletedCountPublisher : vd.e_2<Int> {
        override fun b(count: Int) {
            EventBus.getDefault().post(CountEvent(count))
        }
    }

    private object ReadCountPublisher : vd.e_2<Int> {
        override fun b(count: Int) {
            EventBus.getDefault().post(CountEvent(count))
        }
    }

    private object UnreadCountPublisher : vd.e_2<Int> {
        override fun b(count: Int) {
            EventBus.getDefault().post(CountEvent(count))
        }
    }

    /**
     * Errors are only printed; the view is not told.
     */
    private object DeleteErrorHandler : vd.e_2<Throwable> {
        override fun b(t: Throwable) {
            t.printStackTrace()
        }
    }

    private object ListErrorHandler : vd.e_2<Throwable> {
        override fun b(t: Throwable) {
            t.printStackTrace()
        }
    }

    private object ReadErrorHandler : vd.e_2<Throwable> {
        override fun b(t: Throwable) {
            t.printStackTrace()
        }
    }


}
