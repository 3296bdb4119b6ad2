/*
 * Diff rules for the fill list: two items are the same item when their ids match, and unchanged
 * when ColorCanvas's equals holds.
 */
package app.colorpicker

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback3 : DiffUtil.ItemCallback<ColorCanvas>() {
    override fun areItemsTheSame(oldItem: ColorCanvas, newItem: ColorCanvas): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ColorCanvas, newItem: ColorCanvas): Boolean {
        return oldItem == newItem
    }
}
