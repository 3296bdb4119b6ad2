package app.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.max

/**
 * Builds the background and the weighted onboarding column, converting pixel sizes to dp with the
 * given density.
 */
private class ItemsLayoutContent(
    private val widthPx: Int,
    private val density: Float,
    private val state: PlaybackProgress,
    private val progress: MutableFloatState,
    private val boxScope: BoxWithConstraintsScope,
    private val heightPx: Int,
    private val onFirst: ClickCallback,
    private val onSecond: ClickCallback,
    private val onThird: ClickCallback,
    private val enabled: MutableState<Boolean>,
) : (Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        BackgroundLayer(
            state = state,
            progress = progress,
        )
        val slideWidth =
            max(88f, widthPx / density + 16f).dp
        // One entry per child of ControlsContent. Only the fifth is visible, so any rounding
        // surplus goes above the button.
        val sections = listOf(
            AlphaState(
                alpha = slideWidth,
                visible = false,
            ),
            AlphaState(
                alpha = 22.dp,
                visible = false,
            ),
            AlphaState(
                alpha = 36.dp,
                visible = false,
            ),
            AlphaState(
                alpha = 36.dp,
                visible = false,
            ),
            AlphaState(
                alpha = 24f.dp,
                visible = true,
            ),
            AlphaState(
                alpha = 12f.dp,
                visible = false,
            ),
        )

        MeasuredLayout(
            items = sections,
            modifier = with(boxScope) { Modifier.align(Alignment.TopCenter) }
                .fillMaxHeight()
                .width(390f.dp)
                .padding(
                    bottom = (heightPx / density + 16f).dp,
                ),
            content = ControlsContent(
                onToggle = onFirst,
                onAction = onSecond,
                onReset = onThird,
                state = state,
                progress = progress,
                enabled = enabled
            )
        )
    }
}
