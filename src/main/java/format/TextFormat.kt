package format

/** Texts of the AI editor's progress panel. */
object TextFormat {
    @JvmStatic
    fun formatPercent(percent: Int): String = "$percent%"
}
