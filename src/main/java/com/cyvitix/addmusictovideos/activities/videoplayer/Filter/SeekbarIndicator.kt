/*
 * Draws a percentage bubble above a seek bar. When showLabel is set, it paints the
 * seek_bar_indicator bitmap at the horizontal offset globalPosX and centres the text
 * "progressPercent%" on it. onMeasure sizes the bitmap to the view's inner height and scales its
 * width by the drawable's aspect ratio. Callers set the position, the percentage and the flag.
 */
package com.cyvitix.addmusictovideos.activities.videoplayer.Filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.cyvitix.addmusictovideos.R

class SeekbarIndicator(context: Context, attrs: AttributeSet) : View(context, attrs) {

    var progressChangeCallback: ((Float) -> Unit)? = null
    private var indicatorBitmap: Bitmap? = null
    var indicatorWidth: Int = 0
    private var indicatorHeight: Int = 0
    var seekBar: SeekBar? = null
    private val bitmapPaint = Paint()
    private val textPaint = Paint()
    private val textBounds = Rect()
    var progressPercent: Int = 0
    var showLabel = false
    var globalPosX: Int = 0

    init {
        // Sets 10 px of padding above and below. The bitmap is drawn starting at paddingTop.
        setPadding(0, 10, 0, 10)
        textPaint.color = Color.WHITE
        // Converts 12 dp into pixels for the label.
        textPaint.textSize = 12 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {

        if (showLabel) {
            val text =  "$progressPercent%"
            // Draw Overlay Text
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // Centres the text on the bitmap horizontally. For example, with globalPosX 100,
            // indicatorWidth 40 and text width 20, x = 100 + 20 − 10 = 110.
            val textStartX = globalPosX +(indicatorWidth / 2) - (textBounds.width() / 2)
            // Places the baseline near the vertical middle, lifted by 10 px. For example, with
            // height 60 and text height 14, y = 30 + 7 − 10 = 27.
            val textStartY = height / 2 + (textBounds.height() / 2) - 10

            // Draw Indicator
            canvas.drawBitmap(indicatorBitmap!!, globalPosX.toFloat(), paddingTop.toFloat(), bitmapPaint)
            canvas.drawText(text, textStartX.toFloat(), textStartY.toFloat(), textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width-to-height ratio of the drawable. A 60×80 drawable gives 0.75.
        val ratio = ContextCompat.getDrawable(context, R.drawable.seek_bar_indicator)?.intrinsicWidth!!.toFloat() / ContextCompat.getDrawable(context, R.drawable.seek_bar_indicator)?.intrinsicHeight!!.toFloat()
        indicatorHeight = measuredHeight - paddingTop - paddingBottom
        // With a measured height of 100 and padding of 20, the height becomes 80 and the width 80
        // × 0.75 = 60.
        indicatorWidth = (indicatorHeight * ratio).toInt()
        // The bitmap is rebuilt on every measure pass, so it always matches the current size.
        indicatorBitmap = ContextCompat.getDrawable(context, R.drawable.seek_bar_indicator)?.toBitmap(indicatorWidth, indicatorHeight)
    }


}
