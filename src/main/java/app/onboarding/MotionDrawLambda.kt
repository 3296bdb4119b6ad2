/*
 * Turns the shared PlaybackProgress into three draw callbacks chosen by `kind`: kind 0 fills a
 * rounded rect with a repeating diagonal gradient that slides over the run, kind 1 grows and fades
 * a ring outside the bounds, and any other kind draws the content first and then overlays the
 * dots. Each call recomputes everything from progress, so no state is kept between frames.
 */
package app.onboarding

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp

/** Draw callbacks driven by the motion progress: a moving shimmer fill, an expanding ring behind the card, and the dots drawn over the content. */
class MotionDrawLambda(private val motion: PlaybackProgress, private val kind: Int) : (Any?) -> Any {
    override fun invoke(a: Any?) : Any {
        when (kind) {
            0 -> {
                val contentDrawScope = a as DrawScope
                var width = contentDrawScope.size.width
                var height = contentDrawScope.size.height
                // fr is three times the canvas's extent along the 30° direction (0.866, 0.5); a
                // 100×50 canvas gives 259.8 + 75 = 334.8.
                var fr = (width * 3.0f * 0.866f) + (3.0f * height * 0.5f)
                val frValue = motion.getFractionAt(0, 7000) ?: 0f
                // The centre slides back along that direction by 2·fr over the run; because the
                // gradient spans exactly fr and repeats, that is two whole periods and the last
                // frame matches the first. A null fraction parks it at the start.
                val clampedT = frValue * -2.0f * fr
                var off = Offset(width * 1.5f + (clampedT * 0.866f), height * 1.5f + (clampedT * 0.5f))
                val brush = Brush.linearGradient(
                    *shimmerStops,
                    start = Offset(off.x - ((0.866f * fr) / 2.0f), off.y - ((fr * 0.5f) / 2.0f)),
                    end = Offset(off.x + ((0.866f * fr) / 2.0f), off.y + ((fr * 0.5f) / 2.0f)),
                    tileMode = TileMode.Repeated,
                )
                contentDrawScope.drawRoundRect(brush = brush, cornerRadius = CornerRadius(with(contentDrawScope) { 14.dp.toPx() }))
            }
            1 -> {
                val drawScope = a as DrawScope
                val baseRadius = motion.getFractionAt(2000, 2400)
                if (baseRadius != null) {
                    val frValue = baseRadius
                    // The ring uses only the first 70% of the span and is skipped after it or when
                    // the fraction is null; its radius grows to 14dp while alpha falls from 0.55
                    // to 0.
                    if (frValue < 0.7f) {
                        val ease = easeOutSoft.transform(frValue / 0.7f)
                        val radius = with(drawScope) { 14.dp.toPx() } * ease
                        val color = colorOrange.copy(alpha = 0.55f * (1 - ease))
                        // The rect is grown by radius on every side and its corner radius by the
                        // same amount, so the ring keeps an even width around a 12dp-cornered
                        // outline.
                        val inset = -radius
                        val topLeft = Offset(inset, inset)
                        val size = Size(
                            drawScope.size.width + radius * 2,
                            drawScope.size.height + radius * 2,
                        )
                        val cornerRadius = CornerRadius(with(drawScope) { 12.dp.toPx() } + radius)
                        drawScope.drawRoundRect(color = color, topLeft = topLeft, size = size, cornerRadius = cornerRadius)
                    }
                }
            }
            else -> {
                val contentDrawScope = a as ContentDrawScope
                // Content is drawn first so the dots land on top; their vertical anchor is half of
                // the height minus 120dp.
                contentDrawScope.drawContent()
                val baseBanner = contentDrawScope.size.height - with(contentDrawScope) { 120.dp.toPx() }
                val bannerHalf = baseBanner / 2f
                for (spec in gradientStops) {
                    val size = with(contentDrawScope) { spec.size.dp.toPx() }
                    // A spec is placed from its left edge, or else from the right, which must then
                    // be non-null; size/2 is added below so base is the dot's centre.
                    val baseX = if (spec.left != null) with(contentDrawScope) { spec.left.dp.toPx() } else contentDrawScope.size.width - with(contentDrawScope) { spec.right!!.dp.toPx() } - size
                    val base = Offset(baseX + size / 2f, bannerHalf + with(contentDrawScope) { spec.top.dp.toPx() } + size / 2f)
                    val rawVisibility = motion.getFractionAt(spec.delay, 2600)
                    // With autoplay each dot is fully shown, unrotated and at full scale;
                    // otherwise a null fraction hides it and the eased value drives alpha, a 45°
                    // spin and a scale from 30% up.
                    val visibility = if (motion.autoplay) 1f else if (rawVisibility == null) 0f else easeBounce(rawVisibility)
                    if (visibility <= 0f) continue
                    val alphaScale = if (motion.autoplay) 1f else (0.3f + 0.7f * visibility)
                    // dotPath is drawn in a 14-unit box: a 28px dot at visibility 0.5 gets 0.65 ×
                    // 28 / 14 = 1.3 and turns 22.5°.
                    val dotScale = alphaScale * size / 14f
                    contentDrawScope.withTransform({
                        translate(base.x, base.y)
                        rotate(if (motion.autoplay) 0f else 45f * visibility, Offset.Zero)
                        scale(dotScale, dotScale, Offset.Zero)
                    }) {
                        drawPath(dotPath, colorDefault, visibility)
                    }
                }
            }
        }
        return Unit
    }
}
