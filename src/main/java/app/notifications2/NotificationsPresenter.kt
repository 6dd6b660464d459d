package app.notifications2

import android.content.Context
import android.content.Intent
import com.ixreren.android.Ixreren
import com.ixreren.android.features.notifications.NotificationsDetailActivity
import com.ixreren.android.features.notifications.alerts.AlertsActivity
import com.ixreren.android.models.NotificationKind
import com.ixreren.android.models.NotificationMessage
import events.NotificationCountEvent as CountEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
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
    private val disposables: CompositeDisposable = CompositeDisposable()

    private fun deleteLocalMessages(list: MutableList<Long>) {
        val disposable = repository.deleteLocalMessages(list)
                .flatMap { repository.countUnreadMessages(Ixreren.getUserAccount().remoteID) }
                .doOnNext(DeletedCountPublisher)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.setLoading(true)
                }, DeleteErrorHandler)

        disposables.add(disposable)
    }

    /**
     * Marks the messages read locally, posts the new unread count, then reloads and shows the
     * list.
     */
    private fun refreshReadMessages(messagesList: List<Long>) {
        val disposable = repository.markLocalListAsRead(messagesList)
                .flatMap { repository.countUnreadMessages(Ixreren.getUserAccount().remoteID) }
                .doOnNext(ReadCountPublisher)
                .flatMap { repository.getMessages(Ixreren.getUserAccount().remoteID) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showMessages(it.toMutableList())
                    view?.setLoading(false)
                }, ListErrorHandler)

        disposables.add(disposable)
    }

    private fun markAsRead(message: NotificationMessage) {
        // Stamped here, with the zone offset, because repository.markAsRead both sends this value
        // and saves it locally.
        message.readAt = DateTime.now().toString("yyyy-MM-dd'T'HH:mm:ssZZ")

        val disposable = repository.markAsRead(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UnreadCountPublisher, ReadErrorHandler)

        disposables.add(disposable)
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

        disposables.add(disposable)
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Old rows are cleared before new ones are shown; an empty result shows the
                    // empty state without clearing.
                    if (!it.isEmpty()) {
                        view?.clearMessages()
                        view?.showMessages(it.toMutableList())
                    } else {
                        view?.showEmptyState()
                    }
                }
        disposables.add(disposable)
    }

    /**
     * As with deleteMessages, the local update starts without waiting for the remote one.
     */
    fun markMessagesAsRead(messagesList: MutableList<Long>) {
        val disposable = repository.markMessagesAsReadRemote(messagesList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

        disposables.add(disposable)
        refreshReadMessages(messagesList)
    }

    /**
     * All three publishers post the same CountEvent with the unread count, each for its own flow.
     */
    private object DeletedCountPublisher : Consumer<Int> {
        override fun accept(count: Int) {
            EventBus.getDefault().post(CountEvent(count))
        }
    }

    private object ReadCountPublisher : Consumer<Int> {
        override fun accept(count: Int) {
            EventBus.getDefault().post(CountEvent(count))
        }
    }

    private object UnreadCountPublisher : Consumer<Int> {
        override fun accept(count: Int) {
            EventBus.getDefault().post(CountEvent(count))
        }
    }

    /**
     * Errors are only printed; the view is not told.
     */
    private object DeleteErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private object ListErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private object ReadErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }


}
