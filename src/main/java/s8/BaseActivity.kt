package s8

/** The app's base activity under the name these callers use. */
typealias BaseActivity = app.ui.main.MainActivity2
