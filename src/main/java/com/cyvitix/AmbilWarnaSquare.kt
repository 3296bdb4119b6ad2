package com.cyvitix

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The colour picker's square of one hue: saturation grows left to right, value falls top to bottom
 * (ColorPickerFragment maps a touch on it to a colour).
 */
class AmbilWarnaSquare(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint()
    private val hsv = floatArrayOf(0f, 1f, 1f)

    fun setHue(hue: Float) {
        hsv[0] = hue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val value = LinearGradient(0f, 0f, 0f, height.toFloat(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
        val saturation = LinearGradient(0f, 0f, width.toFloat(), 0f, Color.WHITE, Color.HSVToColor(hsv), Shader.TileMode.CLAMP)
        paint.shader = ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
