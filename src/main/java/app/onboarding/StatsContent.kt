/*
 * Draws a centred row of two stats, a millions figure and a thousands figure, each over its
 * subtitle and split by a thin divider. Two pulse rings driven by the shared PlaybackProgress
 * flank the stats.
 */
package app.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvitix.addmusictovideos.R

class StatsContent(
    private val onPlaced: (LayoutCoordinates) -> Unit,
    private val state: PlaybackProgress,
    private val millionCount: State<Int>,
    private val thousandCount: State<Int>,
) {
    @Composable
    operator fun invoke() {
        // onPlaced hands the box's layout coordinates to the caller each time it is placed, so the
        // caller can track where the stats sit.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).onPlaced(onPlaced).drawWithContent { drawContent() },
            contentAlignment = Alignment.Center,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The left ring passes reverse false and the right ring passes reverse true, which
                // is the only difference between the two calls.
                pulseRing(state = state, reverse = false)
                // Reading the counts' value during composition means each change of millionCount
                // or thousandCount recomposes this column. A millionCount of 12 shows as 12M+.
                Column(
                    modifier = Modifier.widthIn(170.dp).scaledModifier(state = state, exitDelay = 100),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    "${millionCount.value}M+".titleSubtitle(stringResource(R.string.sub_onboarding_stats1))
                    // A 36 by 1 dp divider in colorBorder separates the two stats.
                    Box(Modifier.size(36.dp, 1.dp).background(colorBorder))
                    "${thousandCount.value}K+".titleSubtitle(stringResource(R.string.sub_onboarding_stats2))
                }
                pulseRing(state = state, reverse = true)
            }
        }
    }
}
