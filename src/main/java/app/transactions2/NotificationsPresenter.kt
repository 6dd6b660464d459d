/*
 * Loads and deletes notifications for the signed-in user account and passes the results to a
 * nullable view. Each request reads the current account, runs on the IO scheduler, delivers on the
 * main thread and is kept in one CompositeDisposable. The repository is created through ApiFactory
 * on first use.
 */
package app.transactions2

import app.notifications.NotificationRawRepository
import com.ixreren.android.Ixreren
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

internal class NotificationsPresenter(view: NotificationView?) {

    var view: NotificationView? = view
        private set

    private val disposables = CompositeDisposable()
    private val api: NotificationRawRepository by lazy(ApiFactory)


    /**
     * Marks notifications as read by deleting them remotely by id; the view gets
     * onNotificationsRead only on success.
     */
    fun markAsRead(listIds: List<Int>) {

        val account = Ixreren.getUserAccount()

        // The account must exist, because the non-null assertion throws before any request starts.
        disposables.add(api.deleteByIds(account!!.remoteID, listIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { view?.onNotificationsRead() },
                NotificationErrorLogger
            )
        )
    }

    fun loadNotifications() {

        // The loading state is shown before the account is read.
        view?.showLoading()

        val account = Ixreren.getUserAccount()

        // The result is copied into a mutable list because showNotifications takes a MutableList.
        disposables.add(api.listByAccount(account!!.remoteID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // This runs on the main thread, after observeOn, so a failure first shows an empty
                // list and then the error is logged.
                view?.showNotifications(ArrayList())
            }
            .subscribe(
                { result -> view?.showNotifications(result.toMutableList()) },
                NotificationErrorLogger
            ))

    }
}
