package app.export.ui

import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Rect

/**
 * Mode 0 animates shared bounds with a fixed 400 ms tween; any other mode with Compose's default
 * spring for shared bounds.
 */
class SharedBoundsTransform(private val mode: Int) : BoundsTransform {
    override fun transform(initialBounds: Rect, targetBounds: Rect): FiniteAnimationSpec<Rect> {
        return when (mode) {
            0 -> tween(durationMillis = 400)
            else -> spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = Rect.VisibilityThreshold)
        }
    }
}
