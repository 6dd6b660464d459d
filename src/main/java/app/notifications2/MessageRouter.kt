/*
 * Routes a tapped notification message to the attached RouterView: a named section when one is
 * set, otherwise the message's URL.
 */
package app.notifications2

import com.ixreren.android.models.NotificationMessage

class MessageRouter(private var view: RouterView?): MessageActions {

    // A message opens either a known app section or its URL
    override fun onMessageClick(message: NotificationMessage) {
        // A literal "null" string counts as no section, so such messages fall through to the URL.
        if (!message.appSection.isNullOrEmpty() && message.appSection != "null") {
            if (SectionRouter.getSectionClass(message.appSection) == null) {
                view?.onUnknownSection()
            } else {
                view?.openSection(message.appSection)
            }
        } else {
            view?.openUrl(message.sectionUrl)
        }
    }

    override fun attachView(view: RouterView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

}
