package app.player

/** What a trim screen hears from its PlaybackController. */
interface TrimEditorListener {
    /** Playback of a range starts. */
    fun onPlayStarted()

    /** The position in milliseconds while a range plays. */
    fun setPlayProgress(playbackPosition: Int)

    /** Playback stopped at the range's end. */
    fun setPlayImage()
}
