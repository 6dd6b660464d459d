package settings

/**
 * The screen SettingsEditor saves for (PreferencesFragment). SettingsEditor calls nothing on it.
 */
interface SettingsView
