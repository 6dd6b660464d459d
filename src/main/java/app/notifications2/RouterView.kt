/*
 * Navigation targets the message router calls after deciding where a message leads.
 */
package app.notifications2

interface RouterView {

    fun openUrl(url: String)

    fun openSection(section: String)

    fun onUnknownSection()
}
