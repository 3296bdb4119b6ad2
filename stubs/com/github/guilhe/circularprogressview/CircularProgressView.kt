// Stand-in for GuilhE's CircularProgressView (no registry serves it): a ring that fills clockwise
// from the top with the progress, 0..100.
package com.github.guilhe.circularprogressview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress: Float = 0f
        private set

    /**
     * Stroke width and colors are fixed here and XML attributes are ignored, unlike the library,
     * which reads the ring's thickness and colors from them.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f * resources.displayMetrics.density
    }
    private val bounds = RectF()

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        paint.color = Color.DKGRAY
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = Color.WHITE
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, paint)
    }
}
