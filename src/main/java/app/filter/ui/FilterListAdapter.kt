/*
 * Pages the filter categories with one row of filters per category, and tracks the selected filter
 * as a pair of page position and filter position. Each bound row gets its category's order, its
 * filter list and a selection index pushed into its own controller. The index is the chosen filter
 * in the selected row and -1 in every other row. selectFilter updates the pair and notifies each
 * page with a Boolean payload, which the payload bind turns into a selection change without
 * resubmitting the filters. FilterListener calls are delegated to the listener given at
 * construction.
 */
package app.filter.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.EditorPresets
import com.cyvitix.addmusictovideos.R

class FilterListAdapter(
    val activity: FragmentActivity?,
    private val filterListener: FilterListener,
    var selectedFilter: Pair<Int, Int>,
    val categoryCallback: FilterPanelCallback,
) : RecyclerView.Adapter<FilterItemViewHolder>(), FilterListener by filterListener {

    /**
     * Item count and full binds both read this differ's currentList, so the category list must be
     * submitted through it.
     */
    val differ =
        AsyncListDiffer(this, CategoryListDiffCallback())

    private val logTag = javaClass.simpleName

    init {

        val r = EditorPresets.entries[0]

    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_horizontal_list, parent, false)
        return FilterItemViewHolder(
            this, view = view
        )
    }

    override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
        // A null entry is skipped, so the holder keeps whatever it showed before.
        differ.currentList[position]?.also { category ->
            holder.adapter.apply {

                Log.d(
                    logTag, "onBindViewHolder: ${selectedFilter.first}"
                )
                // A second index of zero selects the first filter of the row the first index names,
                // without scrolling.
                if (selectedFilter.second == 0 && selectedFilter.first == holder.absoluteAdapterPosition) {
                    holder.controller.setSelection(0)
                } else if (selectedFilter.first == holder.absoluteAdapterPosition) {
                    holder.controller.setSelection(selectedFilter.second)
                    // Bring the selected filter into view once the row is laid out
                    holder.recyclerView.post {
                        holder.recyclerView.scrollToPosition(selectedFilter.second)
                    }
                } else {
                    // Any row other than the one named by selectedFilter.first shows no selection.
                    Log.d(logTag, "onBindViewHolder: Setting Selection -1 $position")
                    holder.controller.setSelection(-1)
                }

                holder.controller.categoryPosition = category.order
                holder.controller.submitFilters(category.filters)

            }
        }
    }

    /** Filter [position] of page [category] becomes the selected one; the other pages show none. */
    fun selectFilter(category: Int, position: Int) {
        selectedFilter = Pair(category, position)
        // Example: selectFilter(2, 4) with three pages sends false to pages 0 and 1 and true to
        // page 2, whose payload bind then selects index 4.
        for (page in 0 until itemCount) notifyItemChanged(page, page == category)
    }

    override fun onViewAttachedToWindow(holder: FilterItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        Log.d(logTag, "onViewAttachedToWindow: ${holder.toString()}")
    }

    override fun onBindViewHolder(
        holder: FilterItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                Log.d(logTag, "onBindViewHolder: $payload")
                // A false payload clears the selection in this row, anything else restores it
                if (payload == false) {
                    Log.d(
                        logTag, "onBindViewHolder: Setting Selection -1 $position"
                    )
                    holder.controller.setSelection(-1)
                } else holder.controller.setSelection(holder.adapter.selectedFilter.second)
            }
        } else {
            // Without payloads the full bind runs and resets the selection, the category order and
            // the filters.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
