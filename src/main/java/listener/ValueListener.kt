package listener

/** Hears one int value (UiUpdateTask kind 11 hands it on from a ColorPickerBinding). */
fun interface ValueListener {
    fun invoke(value: Int)
}
