/*
 * Inflates the canvas panel layout and looks up each of its views once by id, handing them to the
 * constructor so that callers reach them as fields.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.addmusictovideos.R

/**
 * The views of layout `fragment_canvas_edit` (the editor's canvas panel, CanvasEditFragment): its four tabs (size,
 * colour, pattern, blur) and their lists, and the container the colour picker opens in.
 */
class AudioEditBinding(
    val root: View,
    val tabSize: View,
    val tabColor: View,
    val tabPattern: View,
    val tabBlur: View,
    val recyclerSizes: RecyclerView,
    val recyclerColor: RecyclerView,
    val recyclerPattern: RecyclerView,
    val recyclerBlur: RecyclerView,
    val fragmentContainer: View,
) {
    companion object {
        /**
         * With attach true, LayoutInflater.inflate returns container itself, so root is then the
         * parent and the id lookups search all of it; with false, root is the layout's own top
         * view.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): AudioEditBinding {
            val root = inflater.inflate(R.layout.fragment_canvas_edit, container, attach)
            // The argument order must follow the constructor's parameters, because each lookup is
            // passed by position.
            return AudioEditBinding(
                root,
                root.findViewById(R.id.canvas_tab_size),
                root.findViewById(R.id.canvas_tab_color),
                root.findViewById(R.id.canvas_tab_pattern),
                root.findViewById(R.id.canvas_tab_blur),
                root.findViewById(R.id.canvas_sizes),
                root.findViewById(R.id.canvas_colors),
                root.findViewById(R.id.canvas_patterns),
                root.findViewById(R.id.canvas_blurs),
                root.findViewById(R.id.canvas_picker_container),
            )
        }
    }
}
