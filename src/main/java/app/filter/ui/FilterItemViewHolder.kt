package app.filter.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.addmusictovideos.R

/**
 * A page of the filter panel's pager (FilterListAdapter): one category's filters in a row, listed by its
 * [controller]; picking one selects it here and clears the other pages' selection.
 */
class FilterItemViewHolder(val adapter: FilterListAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val recyclerView: RecyclerView = view.findViewById(R.id.filter_items)
    val controller: FilterItemController = FilterItemController(adapter.activity, adapter, adapter.categoryCallback) { position ->
        adapter.selectFilter(controller.categoryPosition, position)
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = controller
    }
}
