/*
 * Draws a fixed waveform of rounded bars that depends on no audio. The bars scale to whatever size
 * the view is given.
 */
package app.export.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** The audio card's picture: rounded bars of a waveform, drawn in the width the view gets. */
class WaveformView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Each of the 26 bars gets an equal slot, is half a slot thick and spans its fraction of the
     * height around the middle. At 260 px wide a slot is 10 px and the first bar sits at x = 5.
     */
    override fun onDraw(canvas: Canvas) {
        val bars = BAR_HEIGHTS.size
        val step = width.toFloat() / bars
        paint.strokeWidth = step * 0.5f
        val mid = height / 2f
        for (i in 0 until bars) {
            val x = step * (i + 0.5f)
            val half = mid * BAR_HEIGHTS[i]
            canvas.drawLine(x, mid - half, x, mid + half, paint)
        }
    }

    private companion object {
        val BAR_HEIGHTS = floatArrayOf(
            0.3f, 0.5f, 0.8f, 0.6f, 0.9f, 0.4f, 0.7f, 1f, 0.5f, 0.3f, 0.6f, 0.9f, 0.7f, 0.4f, 0.8f,
            0.5f, 1f, 0.6f, 0.3f, 0.7f, 0.9f, 0.5f, 0.4f, 0.8f, 0.6f, 0.3f,
        )
    }
}
