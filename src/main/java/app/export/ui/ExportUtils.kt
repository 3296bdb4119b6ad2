package app.export.ui

/** Number helpers of the progress screen. */
object ExportUtils {
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}
