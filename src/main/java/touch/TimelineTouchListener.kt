package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Keeps touches on the AI editor's overlay panel ([kind] 1) from reaching the views under it. */
class TimelineTouchListener(val owner: Any?, val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
