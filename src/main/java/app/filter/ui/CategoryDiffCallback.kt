/*
 * Tells the tab list's AsyncListDiffer that two categories are the same item when their order
 * matches, and unchanged only when they are equal.
 */
package app.filter.ui

import androidx.recyclerview.widget.DiffUtil
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory

class CategoryDiffCallback :
    DiffUtil.ItemCallback<FilterCategory>() {
    override fun areItemsTheSame(
        oldItem: FilterCategory,
        newItem: FilterCategory
    ): Boolean {
        return oldItem.order == newItem.order
    }

    override fun areContentsTheSame(oldItem: FilterCategory, newItem: FilterCategory): Boolean {
        return oldItem == newItem
    }
}
