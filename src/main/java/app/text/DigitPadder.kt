package app.text

/** String building for numbers. */
object DigitPadder {
    /** [prefix] followed by [value], e.g. pad(7, "0") gives "07". */
    @JvmStatic
    fun pad(value: Int, prefix: String): String = prefix + value

    /** [a], [first], [b], [second] and [c] in a row, for the caller to go on with. */
    @JvmStatic
    fun concat(a: String, first: Int, b: String, second: Int, c: String): StringBuilder =
        StringBuilder(a).append(first).append(b).append(second).append(c)
}
