package support

/** The app's colour look-ups under the name these callers use. */
typealias ColorUtils = compat.ColorUtils
