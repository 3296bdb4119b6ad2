package ui.dialog

import android.view.MotionEvent
import android.view.View

/** Takes every touch of a scroll view, so the user can't scroll it. */
class NoScrollTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = true
}
