package app.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.media3.ui.PlayerView
import app.progress.ProgressTicker
import app.video.editor.AppState
import app.video.editor.ClipSegment
import java.io.File

/**
 * The editor's preview of the session in AppState: the picked video on one player (with the video's own sound when
 * the session keeps it as its first clips, at that clip's volume, else muted) and one player per music track,
 * trimmed to its range at its volume. A track sounds from its start on the timeline (silence plays before it) and
 * starts over each time the video loops.
 * [items] holds the video's player first, then the tracks' in the session's order. [listener] hears when the video
 * starts playing and, from its [progressTicker], where it stands.
 */
class PreviewPlayer(context: Context, videoPath: String, playerView: PlayerView, @JvmField val listener: PlaybackListener) {
    @JvmField val items = ArrayList<ExoPlayer>()
    @JvmField var progressTicker: ProgressTicker? = null
    // Where each track (items[1], items[2], ...) starts on the video's timeline, in milliseconds.
    private val trackStarts = ArrayList<Long>()

    fun getItem(index: Int): ExoPlayer = items[index]

    private val video: ExoPlayer = ExoPlayer.Builder(context).build()

    init {
        val state = AppState.instance
        video.setMediaItem(MediaItem.fromUri(toUri(videoPath)))
        video.repeatMode = Player.REPEAT_MODE_ONE
        video.volume = if (state.audioMode > 0 && state.getClipCount() > 0) state.getClip(0).volume else 0f
        playerView.player = video
        items.add(video)
        for (i in state.audioMode until state.getClipCount()) {
            val clip: ClipSegment = state.getClip(i)
            val track = ExoPlayer.Builder(context).build()
            val clipping = MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(clip.startUs / 1000)
                .setEndPositionMs(clip.endUs / 1000)
                .build()
            val item = MediaItem.Builder().setUri(clip.uri).setClippingConfiguration(clipping).build()
            val startMs = clip.timelineStartUs / 1000
            if (startMs > 0) {
                track.setMediaSources(listOf(SilenceMediaSource(startMs * 1000), DefaultMediaSourceFactory(context).createMediaSource(item)))
            } else {
                track.setMediaItem(item)
            }
            trackStarts.add(startMs)
            track.volume = clip.volume
            items.add(track)
        }
        video.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) listener.onPlayStarted()
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int,
            ) {
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    for (i in 1 until items.size) placeTrack(i, 0)
                }
            }
        })
        for (item in items) item.prepare()
        ProgressTicker(this, 2).also { progressTicker = it }.start()
    }

    /** The video's position in milliseconds. */
    val positionMs: Long get() = video.currentPosition

    /** The video's length in milliseconds (0 while unknown). */
    val durationMs: Long get() = maxOf(0L, video.duration)

    /** Every track stands at [positionMs] of the video (a track shorter than that has ended). */
    fun seekTo(positionMs: Long) {
        video.seekTo(positionMs)
        for (i in 1 until items.size) placeTrack(i, positionMs)
    }

    /** The track of items[[index]] at [positionMs] of the video: in its silence before its start, else in the track. */
    private fun placeTrack(index: Int, positionMs: Long) {
        val start = trackStarts[index - 1]
        when {
            start == 0L -> items[index].seekTo(positionMs)
            positionMs < start -> items[index].seekTo(0, positionMs)
            else -> items[index].seekTo(1, positionMs - start)
        }
    }

    /** Shows the frame at the position again (after a filter or canvas change while paused). */
    fun redrawCurrent() {
        seekTo(positionMs)
    }

    fun play() {
        for (item in items) item.play()
    }

    fun pause() {
        for (item in items) item.pause()
    }

    fun release(playerView: PlayerView) {
        progressTicker?.stop()
        playerView.player = null
        for (item in items) item.release()
        items.clear()
    }

    companion object {
        /** A plain path as a file uri; a uri string as it is. */
        @JvmStatic
        fun toUri(path: String): Uri = if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
    }
}
