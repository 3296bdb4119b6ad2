package app.colorpicker

import androidx.recyclerview.widget.DiffUtil

internal class PatternDiffCallback: DiffUtil.ItemCallback<PatternItem>(){
    override fun areItemsTheSame(oldItem: PatternItem, newItem: PatternItem): Boolean {
        // Items are matched by id alone, so an item whose fields change keeps its row and is
        // rebound rather than removed and re-inserted.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PatternItem, newItem: PatternItem): Boolean {
        // Relies on PatternItem equality to decide whether a rebind is needed.
        return oldItem == newItem
    }
}
