/*
 * Creates a new NotificationRawRepository on every call; NotificationsPresenter uses it as its
 * lazy initializer.
 */
package app.transactions2

import app.notifications.NotificationRawRepository

internal object ApiFactory : () -> NotificationRawRepository {
    override fun invoke(): NotificationRawRepository = NotificationRawRepository()
}
