package playback

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import app.player.TrimEditorListener
import app.player.TrimRange

/**
 * Plays a range of one audio file for a trim screen: setting [filePath] prepares [player];
 * [setRange] plays from the range's start and reports the position to [listener] every 50 ms until
 * the range's end, where it pauses.
 */
class PlaybackController {
    var player: MediaPlayer? = null
        private set
    var listener: TrimEditorListener? = null
    var isPlaying = false
        private set
    /** Where the range being played starts, in milliseconds. */
    var startOffset = 0
        private set
    private var endMs = 0
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            val current = player ?: return
            if (!isPlaying) return
            val position = current.currentPosition
            listener?.setPlayProgress(position)
            if (position >= endMs) {
                pause()
                listener?.setPlayImage()
                return
            }
            handler.postDelayed(this, TICK_MS)
        }
    }

    /** The file to play; a new path releases the old player and prepares one for it. */
    var filePath: String? = null
        set(value) {
            field = value
            pause()
            player?.release()
            player = MediaPlayer().apply {
                setDataSource(value)
                prepare()
            }
        }

    fun setRange(range: TrimRange) {
        val current = player ?: return
        startOffset = range.startMs
        endMs = range.endMs
        listener?.onPlayStarted()
        current.seekTo(range.startMs)
        current.start()
        isPlaying = true
        handler.removeCallbacks(ticker)
        handler.post(ticker)
    }

    fun seekTo(positionMs: Int) {
        player?.seekTo(positionMs)
    }

    fun pause() {
        isPlaying = false
        handler.removeCallbacks(ticker)
        val current = player ?: return
        if (current.isPlaying) current.pause()
    }

    fun release() {
        pause()
        player?.release()
        player = null
    }

    companion object {
        const val TICK_MS = 50L
    }
}
