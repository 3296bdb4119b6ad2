package audio

/** What the editor's audio player tells its screen, and asks of it. */
interface AudioPlayerListener {
    /** The player has let go of its resources. */
    fun onAudioPlayerReleased()

    /** The screen's playback position (µs), which the audio follows. */
    fun currentPlaybackPosition(): Long
}
