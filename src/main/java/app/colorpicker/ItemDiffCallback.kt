/*
 * Tells DiffUtil which CanvasSizeInfo entries are the same item by id, and whether their contents
 * differ by equals.
 */
package app.colorpicker

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<CanvasSizeInfo>(){
    override fun areItemsTheSame(oldItem: CanvasSizeInfo, newItem: CanvasSizeInfo): Boolean {
        return oldItem.id == newItem.id
    }
    override fun areContentsTheSame(oldItem: CanvasSizeInfo, newItem: CanvasSizeInfo): Boolean {
        return oldItem == newItem
    }
}
