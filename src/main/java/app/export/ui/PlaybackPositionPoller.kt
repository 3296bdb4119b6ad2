/*
 * Copies the player's playing flag, position and duration into Compose state every 200ms until its
 * coroutine is cancelled. Negative positions become 0, and a non-positive duration is reported as
 * 0.
 */
package app.export.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

internal suspend fun PlaybackPositionPoller(
    player: ExoPlayer,
    isPlaying: MutableState<Boolean>,
    position: MutableState<Int>,
    duration: MutableState<Int>,
) {
    while (true) {
        isPlaying.value = player.isPlaying
        position.value = player.currentPosition.toInt().coerceAtLeast(0)
        duration.value =
            player.duration.let { if (it > 0) it.toInt() else 0 }
        delay(200L)
    }
}
