/*
 * Draws the row of three transport buttons under the player: skip back, play/pause and skip
 * forward. It holds no state of its own. It reads and writes the MutableState holders it is given,
 * so the caller owns the position, variant and playing flags. Each tap acts on both the video
 * player and the denoised audio player, so the two stay paired.
 */
package app.denoise

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

// ------------------------- Scrub Controls ------------------------
private class ScrubControlsRow(
    private val durationMs: Long,
    private val positionMs: MutableState<Long>,
    private val variant: MutableState<Boolean>,
    private val isPlaying: MutableState<Boolean>,
    private val videoPlayer: ExoPlayer,
    private val denoisedAudioPlayer: ExoPlayer
) {
    /**
     * Invoked like a function from composable code. Reading isPlaying during composition makes the
     * play icon recompose when the flag changes, while positionMs is read only inside the click
     * handlers, at tap time. The play button flips playWhenReady on each player separately, then
     * copies the video player's value into isPlaying, so the flag follows the video player if the
     * two ever differ.
     */
    @Composable
    operator fun invoke() {
        // One tint shared by the skip icons and the play button's circular background, so the
        // three controls match.
        val buttonFill =
            ControlColor
        // spacedBy with CenterHorizontally keeps 28 dp gaps between the buttons and centres the
        // group in the full width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(28.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
                ) {
            // 10s back
            Image(
                painter = painterResource(id = R.drawable.forward),
                contentDescription = stringResource(id = R.string.back_10_seconds_content_description),
                modifier = Modifier
                    .size(30.dp)
                    .clickable {
                        // The target is ten seconds before the position at the moment of the tap;
                        // for example, 25000 ms gives 15000 ms. No bound is applied here, so near
                        // the start the value goes negative, and any limiting rests with seekBoth,
                        // which also receives durationMs.
                        val nextTime =
                            positionMs.value - 10000
                        // The same call serves both skip buttons and the slider, so the video
                        // player, the denoised audio player, positionMs and variant all move
                        // through one path.
                        seekBoth(
                            videoPlayer,
                            durationMs,
                            denoisedAudioPlayer,
                            positionMs,
                            variant,
                            nextTime
                        )
                    },
                colorFilter = ColorFilter.tint(buttonFill)
            )
            // Play / Pause
            Image(
                painter = painterResource(id = if (isPlaying.value) R.drawable.play_bt else R.drawable.resume),
                contentDescription = stringResource(id = if (isPlaying.value) R.string.pause_playback_content_description else R.string.resume_playback_content_description),
                modifier = Modifier
                    .size(51.dp)
                    .clip(CircleShape)
                    .background(buttonFill)
                    .clickable(
                        onClick = {
                            videoPlayer.playWhenReady = !videoPlayer.playWhenReady
                            denoisedAudioPlayer.playWhenReady = !denoisedAudioPlayer.playWhenReady
                            isPlaying.value = videoPlayer.playWhenReady
                        }
                    )
                    .padding(14.dp),
                colorFilter = ColorFilter.tint(androidx.compose.ui.graphics.Color.Black)
            )
            // 10s forward
            Image(
                painter = painterResource(id = R.drawable.forward),
                contentDescription = stringResource(id = R.string.forward_10_seconds_content_description),
                modifier = Modifier
                    .size(30.dp)
                    .scale(-1f, 1f)
                    .clickable {
                        // The target is ten seconds after the tapped position; for example, 25000
                        // ms becomes 35000 ms. Near the end it can pass durationMs, which is
                        // handed to seekBoth alongside it. This button reuses the back icon,
                        // mirrored by scale(-1f, 1f).
                        val nextTime =
                            positionMs.value + 10000
                        // Same arguments as the back button; only the target differs.
                        seekBoth(
                            videoPlayer,
                            durationMs,
                            denoisedAudioPlayer,
                            positionMs,
                            variant,
                            nextTime
                        )
                    },
                colorFilter = ColorFilter.tint(buttonFill)
            )
        }

    }
}
