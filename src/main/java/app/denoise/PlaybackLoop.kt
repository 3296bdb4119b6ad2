/*
 * Polls the video player every 200 ms and mirrors its playing flag, position and duration into
 * Compose state. In denoised mode it also copies the video player's playWhenReady to the denoised
 * player, so the two start and pause together.
 */
package app.denoise

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.playbackLoop(
    videoPlayer: ExoPlayer,
    denoisedPlayer: ExoPlayer,
    playingState: MutableState<Boolean>,
    readyState: MutableState<Boolean>,
    positionState: MutableState<Long>,
    durationState: MutableState<Long>,
    modeState: MutableState<LoadingVariant>
) {
    // runs until the coroutine is cancelled while waiting in delay
    while (true) {
        val active = videoPlayer
        playingState.value = active.isPlaying
        // Position is written only while readyState is false, so tracking stops once readyState
        // becomes true.
        if (!readyState.value) {
            positionState.value = active.currentPosition.coerceAtLeast(0L)
        }
        val duration = active.duration
        // ExoPlayer reports an unset, negative duration until it is known, so only positive values
        // are published and the last good one is kept.
        if (duration > 0) {
            durationState.value = duration
        }

        if (modeState.value == LoadingVariant.DENOISED) {
            // Comparing first avoids setting playWhenReady on every tick when nothing has changed.
            if (active.playWhenReady != denoisedPlayer.playWhenReady) {
                denoisedPlayer.playWhenReady = active.playWhenReady
            }
        }
        kotlinx.coroutines.delay(200)
    }
}
