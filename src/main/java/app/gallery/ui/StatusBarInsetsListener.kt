/*
 * Applies window insets to a layout. The fake_status_bar view found under the held view is resized
 * to the status-bar height, and the view receiving the insets gets bottom padding equal to the
 * navigation-bar height. Both kinds run the same steps. It also serves as a commit-content
 * listener that forwards to InputConnectionCompat.a with the held view.
 */
package app.gallery.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

class StatusBarInsetsListener(val view: View,
                              val kind: Int
) : OnApplyWindowInsetsListener, InputConnectionCompat.OnCommitContentListener {

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat)
    : WindowInsetsCompat {

        when(kind) {
            0 -> {
                val systemBarsInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.statusBars()
                )

                val navigationBarsInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                )

                val fakeStatusBarView = view.findViewById<View>(R.id.fake_status_bar)
                val layoutParams = fakeStatusBarView.layoutParams

                // For example, a 63 px status bar gives the placeholder a height of 63 px, and
                // reassigning layoutParams below makes the change take effect.
                layoutParams.height = systemBarsInsets.top

                fakeStatusBarView.layoutParams = layoutParams

                // Only the bottom padding changes: with a 126 px navigation bar, bottom padding
                // becomes 126 and the other sides keep their values.
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    navigationBarsInsets.bottom
                )
            }
            else -> {
                val systemBarsInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.statusBars()
                )

                val navigationBarsInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                )

                val fakeStatusBarView = view.findViewById<View>(R.id.fake_status_bar)
                val layoutParams = fakeStatusBarView.layoutParams

                layoutParams.height = systemBarsInsets.top

                fakeStatusBarView.layoutParams = layoutParams

                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    navigationBarsInsets.bottom
                )
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        return InputConnectionCompat.a(view,
            inputContentInfo, flags, opts)
    }
}
