package app.dialog

/**
 * DayNightModeSheet sends one of the AppCompatDelegate MODE_NIGHT constants.
 */
interface ModeListener {
    fun onModeSelected(mode: Int)
}
