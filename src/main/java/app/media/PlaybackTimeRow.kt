/*
 * Draws the playback position and duration as formatted text at either end of a full-width row,
 * followed by a seek slider bound to the same position and duration states. Reading the states'
 * values here makes the row recompose as they change.
 */
package app.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import app.denoise.ScrubFlagCallback
import app.player.SeekChangeCallback
import app.slider.SliderComponent

@Composable
fun PlaybackTimeRow(
    positionState: MutableState<Long>,
    durationState: MutableState<Long>,
    player: ExoPlayer,
    seekState: MutableState<Float>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = VideoScreens.formatDuration(positionState.value),
            style = VideoScreens.textStyleMeta,
        )
        Spacer(Modifier.weight(1f))
        Text(
            text = VideoScreens.formatDuration(durationState.value),
            style = VideoScreens.textStyleMeta,
        )
    }
    val position = positionState.value.toFloat()
    // With no known duration (zero or less) the range falls back to 0..1 and the slider is
    // disabled, so the range is never empty.
    val maxValue = if (durationState.value > 0L) {
        durationState.value.toFloat()
    } else {
        1.0F
    }
    val range = 0.0F..maxValue
    val enabled = durationState.value > 0L
    val onSeek = SeekChangeCallback(player, seekState, positionState, 6)
    // The finish callback is remembered across recompositions, while the change callback is
    // rebuilt on each one.
    val onSeekFinished = remember { ScrubFlagCallback(seekState, 3) }
    SliderComponent(
        value = position,
        onValueChange = onSeek,
        valueRange = range,
        enabled = enabled,
        onValueChangeFinished = onSeekFinished,
    )
}
