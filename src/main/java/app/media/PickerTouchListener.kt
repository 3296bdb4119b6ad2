package app.media

/** File-name helpers of the media picker's list. */
object PickerTouchListener {
    /** "song.final.mp3" gives ("song.final", ".mp3"); a name without a dot, or starting with its only dot, has no extension. */
    fun splitExtension(fileName: String): Pair<String, String> {
        val dot = fileName.lastIndexOf('.')
        return if (dot <= 0) fileName to "" else fileName.substring(0, dot) to fileName.substring(dot)
    }
}
