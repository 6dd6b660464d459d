/*
 * Callback through which the sheet hands a chosen, non-current account to its host.
 */
package app.switchuser

import com.ixreren.android.models.UserAccount

interface SwitchUserListener {
    fun onUserSelected(user: UserAccount)
}
