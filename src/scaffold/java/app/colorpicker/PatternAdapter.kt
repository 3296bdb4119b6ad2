// SCAFFOLD: stands for src/main/java/app/colorpicker/PatternAdapter.kt (the editor's background patterns) until the
// editor job brings it in; only the members ScreenLaunchRunnable kinds 3 and 4 and TypedHolder (a downloaded pattern) use
// (the real file keeps its handler private).
package app.colorpicker

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DelegateHolder

abstract class PatternAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val patternItemListener: Any
    abstract val downloadListener: ((Any?) -> Any)?
    var selectedPosition = -1
    var contextRef: DelegateHolder? = null
    val handler = Handler(Looper.getMainLooper())
}
