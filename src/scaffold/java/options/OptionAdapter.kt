// SCAFFOLD: stands for options.OptionAdapter, a missing list adapter of the colour picker (UiUpdateTask kind 3 moves its selection).
package options

import androidx.recyclerview.widget.RecyclerView

abstract class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition: Int = 0
}
