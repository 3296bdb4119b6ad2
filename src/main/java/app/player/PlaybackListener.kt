package app.player

/** The listener of a preview: its video started playing, and where it stands while it lives. */
interface PlaybackListener {
    fun onPlayStarted()

    fun onProgress(positionMs: Long, durationMs: Long)
}
