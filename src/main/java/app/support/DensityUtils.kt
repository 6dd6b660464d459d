package app.support

/** Pixel arithmetic for density conversions. */
object DensityUtils {

    /** Rounds a pixel value to the nearest whole pixel (halves up). */
    @JvmStatic
    fun round(value: Float): Int = Math.round(value)
}
