/*
 * Item spacing for the reel. Every item gets a left gap of 3 dp scaled by system display density.
 * The first item's left gap is replaced by startOffset, and the last item gets endOffset on its
 * right.
 */
package app.reel

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    val startOffset: Int,
    val endOffset: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val dpToPx = (3 * Resources.getSystem().displayMetrics.density).toInt()
        outRect.left = dpToPx
        outRect.right = 0
        outRect.bottom = 0
        outRect.top = 0

        // With a single item, position 0 is both first and last, so it gets both offsets. The
        // adapter must be attached, or !! throws.
        val itemCount = parent.adapter!!.getItemCount()
        val x: Int = parent.getChildLayoutPosition(view)
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = startOffset
        }
        var last = itemCount
        last -= 1
        if (parent.getChildLayoutPosition(view) == last) {
            outRect.right = endOffset
        }
    }
}
