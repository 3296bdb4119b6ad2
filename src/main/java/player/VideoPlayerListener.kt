package player

/** What the editor's video player tells its screen. */
interface VideoPlayerListener {
    /** The player has let go of its surface and decoders. */
    fun onVideoPlayerReleased()

    /** The first frame after a prepare or seek is on screen. */
    fun onRenderReady()

    /** Playback reached [time] (µs); [isFinished] ends a seek, [isLast] is the last frame. */
    fun onPlaybackProgress(time: Long, isFinished: Boolean, isLast: Boolean)

    fun onPlaybackCompleted()
}
