package app.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves half of [spacing] (the list's width) before the first item and after the last, so that each
 * item of a horizontal list can be scrolled to its middle.
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    var spacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val width = view.layoutParams.width.coerceAtLeast(0)
        if (position == 0) outRect.left = (spacing - width) / 2
        if (position == state.itemCount - 1) outRect.right = (spacing - width) / 2
    }
}
