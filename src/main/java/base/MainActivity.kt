package base

/** The app's base activity under the name these callers use. */
typealias MainActivity = app.ui.main.MainActivity2
