package app.export.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Rounded-rect border path that starts at the top middle and runs clockwise. */
private fun DrawScope.progressBorderPath(stroke: Float, radius: Float): Path {
    // Inset by half the stroke so the centered stroke stays inside the canvas.
    val half = stroke / 2f
    val right = size.width - half
    val bottom = size.height - half
    val top = half
    val left = half
    // Start at the top middle so progress grows clockwise from there.
    val topMiddleX = (half + right) / 2f

    return Path().apply {
        moveTo(topMiddleX, top)
        lineTo(right - radius, top)
        // Each corner arc spans a 2·radius square; a radius above half the inset side would
        // overlap the arcs.
        arcTo(Rect(right - radius * 2, top, right, top + radius * 2), -90f, 90f, false)
        lineTo(right, bottom - radius)
        arcTo(Rect(right - radius * 2, bottom - radius * 2, right, bottom), 0f, 90f, false)
        lineTo(left + radius, bottom)
        arcTo(Rect(left, bottom - radius * 2, left + radius * 2, bottom), 90f, 90f, false)
        lineTo(left, top + radius)
        arcTo(Rect(left, top, left + radius * 2, top + radius * 2), 180f, 90f, false)
        close()
    }
}

/** Draws the border track and, over it, a gradient segment covering [fraction] of the border length. */
private fun DrawScope.drawProgressBorder(
    fraction: State<Float>,
    trackColor: Color,
    startColor: Color,
    endColor: Color,
) {
    val stroke = 8.dp.toPx()
    val path = progressBorderPath(stroke, 36.dp.toPx())
    drawPath(path, trackColor, style = Stroke(stroke))
    // At zero no segment is measured or drawn, leaving only the track.
    if (fraction.value > 0f) {
        val measure = PathMeasure()
        measure.setPath(path, false)
        val segment = Path()
        val length = measure.length
        // A fraction of 0.5 covers half the perimeter, e.g. 200 of 400 px; startWithMoveTo makes
        // the segment its own subpath.
        measure.getSegment(0f, fraction.value * length, segment, true)
        drawPath(
            segment,
            Brush.horizontalGradient(listOf(startColor, endColor)),
            style = Stroke(stroke),
        )
    }
}

/** Canvas content: progress border in this package's colors. */
internal fun DrawScope.drawExportProgressBorder(fraction: State<Float>) =
    drawProgressBorder(fraction, BorderTrackColor, BorderGradientStart, BorderGradientEnd)

/** Canvas content: progress border in the colors of the progress package. */
internal fun DrawScope.drawProgressScreenBorder(fraction: State<Float>) =
    drawProgressBorder(
        fraction,
        app.progress.BorderTrackColor,
        app.progress.BorderGradientStart,
        app.progress.BorderGradientEnd,
    )

/** Scales the layer on both axes by the current press scale. */
internal fun GraphicsLayerScope.applyPressScale(pressScale: State<Float>) {
    scaleX = pressScale.value
    scaleY = pressScale.value
}
