package app.text

/** String building for numbers. */
object DigitPadder {
    /** [prefix] followed by [value], e.g. pad(7, "0") gives "07". */
    @JvmStatic
    fun pad(value: Int, prefix: String): String = prefix + value
}
