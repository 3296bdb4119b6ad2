/*
 * Polls the ExoPlayer every 200 ms until the coroutine is cancelled, copying its playing flag,
 * position and duration into Compose state.
 */
package app.media

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

suspend fun PlayerProgressEffect(
    player: ExoPlayer,
    playingState: MutableState<Boolean>,
    seekingState: MutableState<Boolean>,
    positionState: MutableState<Long>,
    durationState: MutableState<Long>,
) {
    while (true) {
        playingState.value = player.isPlaying
        // Position is not written while seeking, so a user's drag is not overwritten, and negative
        // positions become 0.
        if (!seekingState.value) positionState.value = player.currentPosition.coerceAtLeast(0L)
        val d = player.duration
        // Duration is stored only once it is positive, because ExoPlayer reports the negative
        // C.TIME_UNSET while it is unknown.
        if (d > 0) durationState.value = d
        delay(200)
    }
}
