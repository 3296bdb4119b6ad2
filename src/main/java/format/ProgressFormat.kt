package format

/** The progress texts of the extract and AI screens' export overlays. */
object ProgressFormat {
    /** A percentage as shown beside the progress ring: 42 gives "42%". */
    fun percentText(value: Int): String = "$value%"
}
