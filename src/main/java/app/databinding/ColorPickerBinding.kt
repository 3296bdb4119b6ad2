package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvitix.AmbilWarnaSquare
import com.cyvitix.addmusictovideos.R

/**
 * The views of layout `fragment_color_picker` (the canvas panel's colour picker, ColorPickerFragment): the colour
 * square with its cursor, and the done and cancel buttons.
 */
class ColorPickerBinding(
    val root: View,
    val contentLayout: ConstraintLayout,
    val square: AmbilWarnaSquare,
    val cursor: View,
    val primaryButton: View,
    val secondaryButton: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): ColorPickerBinding {
            val root = inflater.inflate(R.layout.fragment_color_picker, container, attach)
            return ColorPickerBinding(
                root,
                root.findViewById(R.id.color_picker_content),
                root.findViewById(R.id.color_picker_square),
                root.findViewById(R.id.color_picker_cursor),
                root.findViewById(R.id.color_picker_done),
                root.findViewById(R.id.color_picker_cancel),
            )
        }
    }
}
