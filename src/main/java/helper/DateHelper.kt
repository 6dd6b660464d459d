package helper

/** The app's date helper under the name these callers use. */
typealias DateHelper = app.ui.DateUtils
