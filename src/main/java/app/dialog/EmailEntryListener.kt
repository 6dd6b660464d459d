/*
 * Callback for an address that EmailEntryDialog accepted as valid.
 */
package app.dialog

interface EmailEntryListener {
    fun onEmailEntered(email: String)
}
