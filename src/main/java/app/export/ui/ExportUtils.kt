package app.export.ui

import java.util.Locale

/** Number helpers of the progress screen. */
object ExportUtils {
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /** "42%", kept left-to-right inside right-to-left text. */
    fun formatPercent(percent: Int): String = "\u2066" + String.format(Locale.ENGLISH, "%d%%", percent) + "\u2069"
}
