/*
 * Keeps each thumbnail in a RecyclerView at its item's aspect ratio and gives its container
 * rounded corners while it is decorated. applyShadow looks up the item for the child's adapter
 * position through itemSource and updates the container's outline when cornerRadius is nonzero. It
 * then compares the child's width-to-height ratio with ratioX/ratioY and rewrites the layout
 * params if they differ.
 */
package app.colorpicker

import android.graphics.Canvas
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.FunctionDispatch
import outline.RoundedOutlineProvider

class AspectRatioDecoration(
    val itemSource: FunctionDispatch,
    val cornerRadius: Float
) : OutlineShadowDecoration(cornerRadius) {
    override fun applyShadow(
        canvas: Canvas,
        child: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val viewHolder = parent.getChildViewHolder(child)
        // Either neighbour is null when that adapter position has no laid-out view, such as at the
        // list ends.
        val aboveViewHolder =
            parent.findViewHolderForAdapterPosition(viewHolder.bindingAdapterPosition + 1)
        val belowViewHolder =
            parent.findViewHolderForAdapterPosition(viewHolder.bindingAdapterPosition - 1)
        // A zero corner radius skips all outline work.
        if (0f.compareTo(cornerRadius) != 0) {
            val type =
                getOutlineType(
                    holder = viewHolder,
                    aboveHolder = belowViewHolder,
                    belowHolder = aboveViewHolder
                )
            val container: ConstraintLayout = child.findViewById(R.id.container)
            val provider = container.outlineProvider
            // An existing provider is reused with only its type changed, so clipToOutline is set
            // once, on first install.
            if (provider is RoundedOutlineProvider) {
                provider.updateType(type)
            } else {
                container.outlineProvider =
                    RoundedOutlineProvider(
                        cornerRadius,
                        type
                    )
                container.clipToOutline = true
            }
        }
        val child1 = itemSource(viewHolder.bindingAdapterPosition) as CanvasSizeInfo
        val position = parent.getChildAdapterPosition(child)
        val h = child.height
        val w = child.width
        val width = h.toFloat()
        val height = child1.ratioX
        val positionItem =  child1 as? CanvasSizeInfo
        val actualRatio = w.toFloat() / h.toFloat()
        val expectedRatio = positionItem!!.ratioX / positionItem.ratioY
        // Exact float comparison: a 200x100 child gives 2.0, while 16:9 expects about 1.78, so the
        // layout is adjusted.
        if (actualRatio != expectedRatio) {
            // This is the width the ratio needs at the current height, e.g. h = 100 with 16:9
            // gives 177.
            val realWidth = (expectedRatio * width).toInt()
            // For wide items the child becomes an h by h square and the container is ratioY/ratioX
            // times h high, e.g. 100x56 for 16:9.
            if (realWidth > h) {
                val container: ConstraintLayout = child.findViewById(R.id.container)
                val layoutParams: RecyclerView.LayoutParams =
                    child.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = h
                layoutParams.height = h
                child.layoutParams = layoutParams

                val contentLayoutParams: ConstraintLayout.LayoutParams =
                    container.layoutParams as ConstraintLayout.LayoutParams

                contentLayoutParams.width = h

                val realHeight = positionItem.ratioY / positionItem.ratioX
                contentLayoutParams.height = (realHeight * width).toInt()

                container.layoutParams = contentLayoutParams
            } else {
                // For items no wider than tall, e.g. 9:16 at h = 100, the child becomes 56x100.
                val layoutParams: RecyclerView.LayoutParams =
                    child.layoutParams as RecyclerView.LayoutParams
                layoutParams.height = h
                layoutParams.width = realWidth
                child.layoutParams = layoutParams
            }
        }
    }
}
