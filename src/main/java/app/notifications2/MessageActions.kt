/*
 * Contract for handling message taps while a router view is attached.
 */
package app.notifications2

import com.ixreren.android.models.NotificationMessage

interface MessageActions {

    fun onMessageClick(message: NotificationMessage)

    fun attachView(view: RouterView)

    fun detachView()

}
