package app.insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Pads a screen's view clear of the system bars; [kind] names the screen (10 and 11: the audio cutter's and the
 * track trimmer's panels, padded on every side; 13 and 14: the slow-motion screen's top bar, padded below the status bar, and bottom
 * bar, padded above the navigation bar; 19 and 18: the same for the video trimmer's top bar and bottom spacer).
 */
class InsetsListener(val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            10, 11 -> {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            }
            13, 19 -> {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, bars.top, view.paddingRight, view.paddingBottom)
            }
            14, 18 -> {
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bars.bottom)
            }
        }
        return insets
    }
}
