/*
 * Keeps a rounded-rectangle path that follows the layout's size and corner radius. The radius
 * comes from the "corner_radius" attribute and can be changed later with setCornerRadius, which
 * rebuilds the path.
 */
package kgs.com.videoreel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

class ClippableLinearLayout constructor(context: Context?, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val path = Path()
    private var cornerRadius = 20f

    init {
        // Read without a namespace; when the attribute is absent the radius becomes 0, replacing
        // the initial 20.
        this.cornerRadius = attrs.getAttributeFloatValue(null, "corner_radius", 0f)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rect = RectF(
            0f,
            0f,
            w.toFloat(),
            h.toFloat()
        )
        path.reset()
        // Uses the current radius; a later setCornerRadius rebuilds this path with the new value.
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the rounded rectangle.
        path.fillType = Path.FillType.INVERSE_EVEN_ODD
        path.close()
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius.toFloat()
        // Rebuilds the path at the current size; before the first layout, width and height are 0.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

}
