/*
 * Resizes an item view according to its view type, keeping the current height.
 */
package app.colorpicker

import androidx.recyclerview.widget.RecyclerView

class ViewHolderSizer : ViewHolderCallback {
    override fun onHolderReady(holder: RecyclerView.ViewHolder) {
        holder.itemView.apply {
            val height = holder.itemView.height
            val width = holder.itemView.width.let {
                // With a height of 200, view types 0 and 3 get width 200 and types 1 and 2 get
                // width 100. Any other type keeps its current width.
                if (holder.itemViewType == 0 || holder.itemViewType == 3) {
                    height
                } else if (holder.itemViewType == 1 || holder.itemViewType == 2) {
                    height / 2
                } else it
            }
            // The cast throws unless the item sits in a RecyclerView that gave it
            // RecyclerView.LayoutParams.
            val params = layoutParams as RecyclerView.LayoutParams
            params.height = height
            params.width = width
            holder.itemView.layoutParams = params

        }

    }
}
