/*
 * Matches categories for FilterListAdapter's differ by their order value, and treats one as
 * unchanged only when equals reports old and new equal.
 */
package app.filter.ui

import androidx.recyclerview.widget.DiffUtil
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory

class CategoryListDiffCallback : DiffUtil.ItemCallback<FilterCategory>() {
    override fun areItemsTheSame(oldItem: FilterCategory, newItem: FilterCategory): Boolean {
        return oldItem.order == newItem.order
    }

    override fun areContentsTheSame(oldItem: FilterCategory, newItem: FilterCategory): Boolean {
        return oldItem == newItem
    }
}
