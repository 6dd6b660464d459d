/*
 * Callbacks for a settings host: refresh after profile change, close child screen.
 */
package settings2

interface SettingsNavigator {
    fun onProfileUpdated()
    fun closeChildFragment()
}
