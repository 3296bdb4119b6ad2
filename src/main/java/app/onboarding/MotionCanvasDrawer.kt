/*
 * Turns one shared PlaybackProgress into drawing, with `kind` picking one of three branches for
 * each DrawScope it receives: kind 0 reveals the curve and pops in sparkles and dots at their own
 * delays, kind 1 sweeps a skewed beam once, and any other kind nudges the arrow. Every branch
 * reads progress afresh on each draw, so nothing is stored between frames, and `mirrored` flips
 * each branch horizontally.
 */
package app.onboarding

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp

/** Canvas drawing driven by the motion progress: the dashed curve with sparkles and dots, a light beam sweeping across, and the arrow nudge. */
class MotionCanvasDrawer(private val motion: PlaybackProgress, private val mirrored: Boolean, private val kind: Int) : (Any?) -> Any {
    /**
     * Secondary constructor with the arguments swapped; it always selects kind 0, the curve
     * branch.
     */
    constructor(mirrored: Boolean, motion: PlaybackProgress) : this(motion, mirrored, 0)

    override fun invoke(a: Any?): Any {
        when (kind) {
            0 -> {
                val contentDrawScope = a as DrawScope

                val density = contentDrawScope.density
                // Transforms stack in order: the mirror flips about the canvas centre, then
                // scaling by density about the origin lets the paths and every spec coordinate
                // below be written in dp units.
                contentDrawScope.withTransform({
                    if (mirrored) scale(-1.0f, 1.0f)
                    scale(density, density, Offset.Zero)
                }) {
                    val progress = easeOutSoft.transform(motion.getClampedProgress(0x96, 900))
                    // The dash pattern is 130 on and 130 off, and the phase shrinks as progress
                    // grows, so the first progress × 130 units of the curve are drawn: at 0.5 the
                    // phase is 65 and 65 units show before a 130-unit gap.
                    if (progress > 0f) drawPath(
                        path = curvePath,
                        brush = gradientBrush,
                        style = Stroke(width = 2.2f, cap = StrokeCap.Round, pathEffect = PathEffect.dashPathEffect(floatArrayOf(130f, 130f), phase = (1 - progress) * 130f)),
                    )
                    for (spec in pulseSpecs) {
                        // Each sparkle waits for its own spec.delay; the eased value sizes it
                        // unclamped, so a value past 1 can grow it beyond spec.scale, while alpha
                        // is clamped to 0..1.
                        val t = easeOutBack.transform(motion.getClampedProgress(spec.delay, 0x1cc))
                        if (t <= 0f) continue
                        val half = spec.scale * t
                        contentDrawScope.withTransform({
                            translate(spec.x, spec.y)
                            val degrees = spec.rotation
                            rotate(degrees, Offset.Zero)
                            scale(half, half, Offset.Zero)
                        }) {
                            drawPath(
                                path = sparklePath,
                                brush = gradientBrush,
                                alpha = t.coerceIn(0.0f, 1.0f),
                            )
                        }
                    }
                    for (spec in dotSpecs) {
                        // Dots follow the same rule: the raw eased value sets the radius, the
                        // clamped one the alpha, and a value at or below zero skips the dot.
                        val t = easeOutOvershoot.transform(motion.getClampedProgress(spec.delay, 0x190))
                        if (t <= 0f) continue
                        val p = spec.radius * t
                        drawCircle(
                            color = colorBase,
                            radius = p,
                            Offset(spec.x, spec.y),
                            t.coerceIn(0.0f, 1.0f),
                        )
                    }
                }
            }
            1 -> {
                val contentDrawScope = a as DrawScope
                // A null fraction draws nothing; otherwise the beam crosses only in the first 35%
                // of the span and stays hidden for the rest.
                val flashProgress = motion.getFractionAt(2200, 0xbb8)
                if (flashProgress != null) {
                    val frValue = flashProgress
                    if (frValue < 0.35f) {
                        val ease = easeInOutCubic.transform(frValue / 0.35f)
                        // startX runs from -160dp to 420dp as ease goes from 0 to 1, so ease 0.5
                        // puts the beam's left edge at 130dp.
                        val startX = with(contentDrawScope) { ((-0xa0).dp + (580.dp * ease)).toPx() }
                        val lineW = with(contentDrawScope) { 70.dp.toPx() }
                        val top = with(contentDrawScope) { (-10).dp.toPx() }
                        val bottom = with(contentDrawScope) { 68.dp.toPx() }
                        val skewX = with(contentDrawScope) { 14.2f.dp.toPx() }
                        val mainFlip = if (mirrored) -1.0f else 1.0f

                        // A parallelogram 70dp wide from -10dp to 68dp, with the top edge shifted
                        // right and the bottom edge left by 14.2dp.
                        val beam = Path()
                        beam.moveTo(startX + skewX, top)
                        beam.lineTo(startX + lineW + skewX, top)
                        beam.lineTo(startX + lineW - skewX, bottom)
                        beam.lineTo(startX - skewX, bottom)
                        beam.close()
                        // This branch works in pixels without density scaling and mirrors
                        // explicitly about the centre.
                        contentDrawScope.withTransform({
                            scale(mainFlip, 1.0f, contentDrawScope.center)
                        }) {
                            drawPath(
                                path = beam,
                                brush = Brush.horizontalGradient(0.0f to Color.White.copy(alpha = 0f), 0.5f to Color.White.copy(alpha = 0.45f), 1.0f to Color.White.copy(alpha = 0f), startX = startX, endX = startX + lineW),
                            )
                        }
                    }
                }
            }
            else -> {
                val drawScope = a as DrawScope
                // Arrow slides out and back between 55% and 85% of its run
                val t = motion.getFractionAt(0x76c, 0x640)
                // Progress is 0 before 55% and after 85% or when the fraction is null, eases up
                // from 55% to 70% and back down from 70% to 85%; t = 0.625 feeds 0.5 into the
                // easing.
                val progress = if (t == null || t < 0.55f) 0f else (if (t < 0.7f) easeInOutCubic.transform((t - 0.55f) / 0.15f) else (if (t < 0.85f) easeInOutCubic.transform((0.85f - t) / 0.15f) else 0f))
                val dx = with(drawScope) { 6.dp.toPx() } * progress
                // The translate follows the mirror, so a mirrored arrow is nudged the other way on
                // screen; it precedes the scale, so dx stays in pixels while the arrow path sits
                // in a 24-unit box fitted to the width.
                drawScope.withTransform({
                    if (mirrored) scale(-1.0f, 1.0f)
                    translate(dx, 0.0f)

                    val c = size.width / 24.0f
                    scale(c, c, Offset.Zero)
                }) {
                    drawPath(arrowPath, SolidColor(colorWhite), style = Stroke(width = 2.4f, cap = StrokeCap.Round, join = StrokeJoin.Round))
                }
            }
        }
        return Unit
    }
}
