package outline

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a list item (the canvas sizes) to a rectangle with corners of [radius] px, on the corners [type] names. */
class RoundedOutlineProvider(private val radius: Float, private var type: OutlineType) : ViewOutlineProvider() {
    fun updateType(type: OutlineType) {
        this.type = type
    }

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
