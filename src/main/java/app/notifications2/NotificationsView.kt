/*
 * Display contract for the notifications list: messages, clearing, loading indicator and empty
 * state.
 */
package app.notifications2

import com.ixreren.android.models.NotificationMessage

interface NotificationsView {

    fun showMessages(messages: MutableList<NotificationMessage>?)

    fun clearMessages()

    fun setLoading(show: Boolean)

    fun showEmptyState()

}
