/*
 * Stacks a background layer under a 390dp column that is pinned to the top centre and holds the
 * ControlsContent sections, with a gap before each section. Both layers receive the same progress
 * float, into which ControlsContent writes the stats' vertical centre. The gap list is
 * index-aligned with ControlsContent's six children. The first gap derives from the screen width,
 * and the column's bottom padding derives from heightPx.
 */
package app.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.max

class ItemsLayoutContent(
    private val widthPx: Int,
    private val density: Float,
    private val state: PlaybackProgress,
    private val progress: MutableFloatState,
    private val boxScope: BoxWithConstraintsScope,
    private val heightPx: Int,
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val onThird: () -> Unit,
    private val enabled: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        BackgroundLayer(
            state = state,
            progress = progress,
        )
        // Converts px to dp and adds 16, with a floor of 88: widthPx 300 at density 2 gives 166,
        // while 216 at density 3 gives exactly 88.
        val slideWidth =
            max(88f, widthPx / density + 16f)
        // One entry per child of ControlsContent. Only the fifth is visible, so any rounding
        // surplus goes above the button.
        // Gaps are in dp (alpha, visible).
        val sections = listOf(
            AlphaState(slideWidth, false),
            AlphaState(22f, false),
            AlphaState(36f, false),
            AlphaState(36f, false),
            AlphaState(24f, true),
            AlphaState(12f, false),
        )

        MeasuredLayout(
            items = sections,
            modifier = with(boxScope) { Modifier.align(Alignment.TopCenter) }
                .fillMaxHeight()
                .width(390f.dp)
                .padding(
                    bottom = (heightPx / density + 16f).dp,
                ),
            content = {
                ControlsContent(
                    onToggle = onFirst,
                    onAction = onSecond,
                    onReset = onThird,
                    state = state,
                    progress = progress,
                    enabled = enabled
                )()
            }
        )
    }
}
