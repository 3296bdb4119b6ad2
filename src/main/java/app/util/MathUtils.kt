package app.util

/** Number helpers of the de-noise progress screen. */
object MathUtils {
    /** A whole percentage as shown on the screen, e.g. "42%". */
    fun percentText(progress: Int): String = "$progress%"

    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}
