/*
 * Resizes an item view to a square whose side is the view's current height.
 */
package app.colorpicker

import androidx.recyclerview.widget.RecyclerView

class SquareViewHolderSizer() : ViewHolderCallback {


    override fun onHolderReady(holder: RecyclerView.ViewHolder) {

        holder.itemView.apply {
            val height = holder.itemView.height
            val width = holder.itemView.width


            val params = layoutParams as RecyclerView.LayoutParams
            params.height = height
            // Dividing by 1f leaves the value unchanged, so the width equals the height. An item
            // that has not been laid out yet has height 0 and becomes 0 by 0.
            params.width = (height / 1f).toInt()
            holder.itemView.layoutParams = params

        }

    }

}
