/*
 * Lists the callbacks NotificationsPresenter calls: loading state, the fetched notifications and
 * confirmation of a read.
 */
package app.transactions2

import com.ixreren.android.models.NotificationRaw

interface NotificationView {
    fun showNotifications(notifications: MutableList<NotificationRaw>)


    fun onNotificationsRead()
    fun showLoading()
}
