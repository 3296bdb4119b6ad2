// SCAFFOLD: stands for src/main/java/app/colorpicker/PatternAdapter.kt (the editor's background patterns) until the
// editor job brings it in; only the members ScreenLaunchRunnable kinds 3 and 4 use.
package app.colorpicker

import androidx.recyclerview.widget.RecyclerView

abstract class PatternAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val patternItemListener: Any
    abstract val downloadListener: ((Any?) -> Any)?
    var selectedPosition = -1
}
