package utils

/** The app's typefaces under the name these callers use. */
typealias TypefaceUtils = app.ui.FontUtils
