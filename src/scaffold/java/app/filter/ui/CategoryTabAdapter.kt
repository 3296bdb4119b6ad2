// SCAFFOLD: stands for src/main/java/app/filter/ui/CategoryTabAdapter.kt until it builds (UiUpdateTask kind 4 moves its selection).
package app.filter.ui

import androidx.recyclerview.widget.RecyclerView

abstract class CategoryTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition: Int = 0
}
