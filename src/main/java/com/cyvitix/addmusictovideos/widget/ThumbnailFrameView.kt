package com.cyvitix.addmusictovideos.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import androidx.appcompat.widget.AppCompatImageView

/**
 * One frame of the video trimmer's thumbnail row: the row's first frame ([isStart]) has rounded left corners, its
 * last ([isEnd]) rounded right corners, the frames between are plain.
 */
class ThumbnailFrameView(context: Context, private val isStart: Boolean, private val isEnd: Boolean) :
    AppCompatImageView(context) {
    private val outline = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        val radius = 8f * resources.displayMetrics.density
        val left = if (isStart) radius else 0f
        val right = if (isEnd) radius else 0f
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        outline.reset()
        outline.addRoundRect(bounds, floatArrayOf(left, left, right, right, right, right, left, left), Path.Direction.CW)
        canvas.clipPath(outline)
        super.onDraw(canvas)
    }
}
