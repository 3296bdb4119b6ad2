/*
 * Fades an element in and slides it down into place in a graphics layer as its progress window
 * advances.
 */
package app.onboarding

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp

class GraphicsLayerLambda(
    val motion: PlaybackProgress,
    private val delayMillis: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val motionValue: PlaybackProgress = this.motion
        val scope = p1 as GraphicsLayerScope
        val d =
            motionValue.getClampedProgress(delayMillis, 750)
        // With eased value t, alpha is t and translationY is -(1 - t) × 32dp in pixels, so t = 0.5
        // gives half opacity and sits 16dp above rest.
        val transform = easeOutCurve.transform(
            d
        )
        scope.alpha = transform
        scope.translationY =
            (1 - transform) * -with(scope) {
                Dp(32f).toPx()
            }
        return Unit
    }
}
