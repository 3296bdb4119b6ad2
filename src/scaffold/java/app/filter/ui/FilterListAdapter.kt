// SCAFFOLD: stands for src/main/java/app/filter/ui/FilterListAdapter.kt (the filter panel's pages) until the editor job
// brings it in; TypedHolder (kind 26) refreshes a page of it.
package app.filter.ui

import androidx.recyclerview.widget.RecyclerView

abstract class FilterListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
