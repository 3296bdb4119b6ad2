/*
 * Measures each child at its natural size, converts each weight's alpha from dp to a pixel gap and
 * places the children top-down with those gaps. The layout fills the whole maximum width and
 * height. The gap at each index sits above the child at that index, so the weights must be at
 * least as many as the children.
 */
package app.onboarding

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

class WeightedColumnPolicy(
    private val weights: List<AlphaState>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val children = measurables.map { measurable ->
            measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
        }
        val gaps = weights.map { weight -> weight.alpha.dp.roundToPx() }
        val availableHeight = constraints.maxHeight
        val usedHeight = children.fold(initial = 0) { total, placeable -> total + placeable.height }
        val freeHeight = availableHeight - usedHeight

        val totalGapWeight = gaps.fold(initial = 0) { total, gap -> total + gap }
        // Shrinks gaps uniformly but never stretches them. With 300 px free and gaps summing to
        // 400, the scale is 0.75, and a negative free height gives 0. The floor of 1 keeps an
        // all-zero gap list from dividing by zero.
        val gapScale = (freeHeight.toFloat() / totalGapWeight.coerceAtLeast(1)).coerceIn(0f, 1f)

        val spacings = gaps.map { gap -> (gap * gapScale).roundToInt() }.toMutableList()
        val firstVisibleIndex = weights.indexOfFirst { weight -> weight.visible }
        // Height left over after scaling the gaps goes to the first visible gap.
        val spacingRemainder = freeHeight - spacings.fold(initial = 0) { total, spacing ->
            total + spacing
        }
        // With 300 free and gaps summing to 200, the scale stays at 1 and the visible gap gains
        // 100. A negative remainder caused by rounding up is dropped rather than subtracted.
        spacings[firstVisibleIndex] = spacings[firstVisibleIndex] + spacingRemainder.coerceAtLeast(0)

        return layout(
            width = constraints.maxWidth,
            height = constraints.maxHeight,
        ) {
            // Forward pass: top-down. Each section is placed at the cumulative Y
            // of the previous sections plus its resolved vertical gap.
            var y = 0
            children.forEachIndexed { index, placeable ->
                y += spacings[index]
                placeable.placeRelative(x = 0, y = y)
                y += placeable.height
            }
        }
    }
}
