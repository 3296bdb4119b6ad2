// SCAFFOLD: the editor's filter list adapter that ScreenLaunchRunnable kind 5 refreshes (no file of that name is in
// the tree) until the editor job brings its filter lists in.
package app.filter.ui

import androidx.recyclerview.widget.RecyclerView

abstract class FilterItemController : RecyclerView.Adapter<RecyclerView.ViewHolder>()
