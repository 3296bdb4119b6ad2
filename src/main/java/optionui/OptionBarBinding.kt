package optionui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** The option bar of the AI editor: an action text, a close button and a label; [kind] tells the bars apart. */
class OptionBarBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val actionText: View,
    @JvmField val closeButton: View,
    @JvmField val label: View,
    @JvmField val kind: Int,
)
