/*
 * Shows the seek slider with the elapsed and total times beneath it. Dragging marks isScrubbing
 * true for the length of the gesture and sends each new value through seekBoth along with both
 * players, positionMs and variant. Both labels read positionMs and durationMs directly, so they
 * show whatever values those hold at composition.
 */
package app.denoise

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer

// ------------------------- Time Row ------------------------
private class ScrubTimeRow(
    private val durationMs: Long,
    private val positionMs: MutableState<Long>,
    private val isScrubbing: MutableState<Boolean>,
    private val variant: MutableState<Boolean>,
    private val videoPlayer: ExoPlayer,
    private val denoisedAudioPlayer: ExoPlayer
) {
    /**
     * Invoked like a function from composable code. positionMs is read during composition, so the
     * slider and the elapsed label redraw whenever it changes.
     */
    @Composable
    operator fun invoke() {
    // 35 dp side padding insets the slider and the time labels alike, keeping the labels aligned
    // under the slider ends.
    Column(
    modifier = Modifier
    .fillMaxWidth()
    .padding(horizontal = 35.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
        ) {
        // The slider works in milliseconds as Float, which keeps whole numbers exact only up to
        // 16,777,216, so past about 4.6 hours newVal.toLong() yields rounded positions.
        // isScrubbing is set before each seek and cleared only when the gesture finishes. With
        // durationMs of 0 or less, the range becomes 0f..1f and the slider is disabled, so the
        // range is never empty.
        SliderComponent(
            value = positionMs.value.toFloat(),
            onValueChange = { newVal ->
                isScrubbing.value = true
                seekBoth(
                    videoPlayer,
                    durationMs,
                    denoisedAudioPlayer,
                    positionMs,
                    variant,
                    newVal.toLong()
                )
            },
            valueRange = 0f..(if (durationMs > 0) durationMs.toFloat() else 1f),
            enabled = durationMs > 0,
            modifier = Modifier.fillMaxWidth(),
            onValueChangeFinished = {
                isScrubbing.value = false
            }
        )
        // Elapsed time sits on the left and total duration on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        )
         {
        // 0x99FFFFFF is white with alpha 0x99 (153 of 255, about 60%), matching the duration
        // label.
        Text(
            text = formatTime(positionMs.value),
            color = androidx.compose.ui.graphics.Color(0x99FFFFFF),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.ar_one_sans_medium)),
            letterSpacing = 1.81.sp,
            lineHeight = 13.56.sp
        )
        // The weighted Spacer takes all leftover width, pushing the duration text to the right
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        // Formatted from durationMs, which is fixed for this instance, so only the elapsed label
        // changes during playback.
        Text(
            text = formatTime(durationMs),
            color = androidx.compose.ui.graphics.Color(0x99FFFFFF),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.ar_one_sans_medium)),
            letterSpacing = 1.81.sp,
            lineHeight = 13.56.sp
        )
    }
    }
    }

}
