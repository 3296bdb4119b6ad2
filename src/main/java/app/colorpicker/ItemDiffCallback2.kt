/*
 * DiffUtil treats two BlurOption entries as the same row when their ids match, and skips rebinding
 * only when the whole objects are equal.
 */
package app.colorpicker

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil item callback for comparing BlurOption entries.
 */
class ItemDiffCallback2 : DiffUtil.ItemCallback<BlurOption>() {
    override fun areContentsTheSame(oldItem: BlurOption, newItem: BlurOption): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: BlurOption, newItem: BlurOption): Boolean {
        return oldItem.id == newItem.id
    }
}
