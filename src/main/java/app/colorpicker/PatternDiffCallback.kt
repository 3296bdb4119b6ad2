/*
 * Tells PatternAdapter's AsyncListDiffer whether two PatternCanvas entries are the same item by
 * id, and whether their contents differ by equals.
 */
package app.colorpicker

import androidx.recyclerview.widget.DiffUtil

internal class PatternDiffCallback: DiffUtil.ItemCallback<PatternCanvas>(){
    override fun areItemsTheSame(oldItem: PatternCanvas, newItem: PatternCanvas): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PatternCanvas, newItem: PatternCanvas): Boolean {
        return oldItem == newItem
    }
}
