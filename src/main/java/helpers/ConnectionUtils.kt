package helpers

/** The app's connectivity checks under the name these callers use. */
typealias ConnectionUtils = app.ui.NetworkUtils
