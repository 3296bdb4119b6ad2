package app.player

import android.media.MediaPlayer
import app.progress.ProgressTicker

/**
 * A preview on a platform [MediaPlayer]: once prepared (MediaPreparedListener kind 3) it plays and tells [listener],
 * and its [progressTicker] tells the listener where it stands. The add-music editor, which used it, previews on the GL
 * engine now, so nothing builds one.
 */
class PreviewPlayer(@JvmField val listener: PlaybackListener, private val player: MediaPlayer) {
    @JvmField var progressTicker: ProgressTicker? = null

    /** The position in milliseconds. */
    val positionMs: Long get() = player.currentPosition.toLong()

    /** The length in milliseconds. */
    val durationMs: Long get() = player.duration.toLong()
}
