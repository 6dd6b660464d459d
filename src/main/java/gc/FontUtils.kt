package gc

/** The app's typefaces under the name these callers use. */
typealias FontUtils = app.ui.FontUtils
