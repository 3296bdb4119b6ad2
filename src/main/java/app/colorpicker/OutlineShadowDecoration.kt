/*
 * Rounds RecyclerView items by giving each item view a RoundedOutlineProvider and clipping the
 * view to it. For each decorated item it looks up the holders at the neighbouring adapter
 * positions, chooses a CornerMode from their view types, and then installs or updates the
 * provider. With a radius of exactly 0 nothing is changed.
 */
package app.colorpicker

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import decoration.ItemDecorator
import outline.CornerMode
import outline.RoundedOutlineProvider

open class OutlineShadowDecoration(
    private val radius: Float,
) : ItemDecorator {
    private val outlineStrategy: Placeholder = Placeholder()

    override fun applyShadow(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {

        val currentViewHolder = recyclerView.getChildViewHolder(view)
        // A neighbour past either end, or one that is not currently laid out, comes back null and
        // is treated as view type -1.
        val nextViewHolder = recyclerView.findViewHolderForAdapterPosition(currentViewHolder.bindingAdapterPosition + 1)
        val previousViewHolder = recyclerView.findViewHolderForAdapterPosition(currentViewHolder.bindingAdapterPosition - 1)

        if (radius.compareTo(0f) != 0) {
            val outlineType = getOutlineType(previousViewHolder, currentViewHolder, nextViewHolder)

            updateOutlineProvider(view, outlineType)

        }
    }

    private fun updateOutlineProvider(view: View, outlineType: CornerMode) {
        // An existing provider is reused and only its corners are changed. invalidateOutline makes
        // the view rebuild its outline from the provider.
        val existingOutline = (view.outlineProvider as? RoundedOutlineProvider)
        if (existingOutline != null) {
            existingOutline.corners = outlineType
            view.invalidateOutline()
        } else {
            view.outlineProvider = RoundedOutlineProvider(radius, outlineType)
            // Clipping is turned on only when the provider is first installed, and from then on
            // the view stays clipped to the rounded shape.
            view.clipToOutline = true
        }
    }

    fun getOutlineType(
        previousViewHolder: RecyclerView.ViewHolder?,
        currentViewHolder: RecyclerView.ViewHolder,
        nextViewHolder: RecyclerView.ViewHolder?
    ): CornerMode {
        val previousViewType = previousViewHolder?.itemViewType ?: -1
        val currentViewType = currentViewHolder.itemViewType
        val nextViewType = nextViewHolder?.itemViewType ?: -1
        // A Placeholder strategy gives ALL. Otherwise, runs of equal view types join up: the types
        // 4,4,4 give TOP, NONE and BOTTOM, and a lone item between different types gets ALL.
        return when {
            outlineStrategy is Placeholder -> CornerMode.ALL
              previousViewType != currentViewType && currentViewType != nextViewType -> CornerMode.ALL

              previousViewType != currentViewType && currentViewType == nextViewType -> CornerMode.TOP
            previousViewType == currentViewType && currentViewType != nextViewType -> CornerMode.BOTTOM
            previousViewType == currentViewType && currentViewType == nextViewType -> CornerMode.NONE
              else -> CornerMode.NONE
         }
    }
}
