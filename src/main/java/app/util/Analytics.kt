package app.util

/** Unit conversions of the reel. */
object Analytics {
    /** [ms] of video as whole pixels of the reel at [msPerPixel]. */
    @JvmStatic
    fun toUnits(ms: Long, msPerPixel: Float): Int = (ms / msPerPixel).toInt()
}
