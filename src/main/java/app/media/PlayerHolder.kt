package app.media

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** What the media picker's preview plays: the item, whether it plays, where it is and how long it runs. */
data class PlayerUiState(
    val media: MediaItem2? = null,
    val isPlaying: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
)

/**
 * The media picker's preview player: one player, made on the first preview, playing one item at a
 * time; [onLifecycleEvent] hears of each item whose preview starts.
 */
class PlayerHolder(
    val context: Context,
    val scope: CoroutineScope,
    val onLifecycleEvent: (Any?) -> Any?,
) {
    var player: ExoPlayer? = null
    var currentMedia: MediaItem2? = null
    var progressJob: Job? = null
    var lastError: Exception? = null
    internal val listener = PlayerEventListener(this)
    val playerState = MutableStateFlow(PlayerUiState())

    /** Plays [item], or pauses and resumes it when it is the one playing. */
    fun toggle(item: MediaItem2) {
        val current = player
        if (current != null && item == currentMedia) {
            current.playWhenReady = !current.playWhenReady
        } else {
            val exoPlayer = current ?: ExoPlayer.Builder(context).build().also {
                it.addListener(listener)
                player = it
            }
            currentMedia = item
            exoPlayer.setMediaItem(MediaItem.fromUri(item.uri))
            exoPlayer.prepare()
            exoPlayer.play()
            onLifecycleEvent(item)
        }
        if (progressJob == null) {
            progressJob = scope.launch {
                while (true) {
                    updatePlaybackState()
                    delay(200)
                }
            }
        }
        updatePlaybackState()
    }

    fun updatePlaybackState() {
        val exoPlayer = player
        playerState.value = PlayerUiState(
            currentMedia,
            exoPlayer?.playWhenReady == true,
            exoPlayer?.currentPosition?.coerceAtLeast(0L) ?: 0L,
            exoPlayer?.duration?.takeIf { it > 0 } ?: 0L,
        )
    }

    /** Stops the preview and lets the player go; the next preview makes a new one. */
    fun release() {
        progressJob?.cancel()
        progressJob = null
        player?.removeListener(listener)
        player?.release()
        player = null
        currentMedia = null
        updatePlaybackState()
    }
}
