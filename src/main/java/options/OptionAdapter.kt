package options

import androidx.recyclerview.widget.RecyclerView

/** A list of choices with one selected (the canvas panel's colours); UiUpdateTask kind 3 moves the selection. */
abstract class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract var selectedPosition: Int
}
