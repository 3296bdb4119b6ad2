package colorpicker

import android.view.MotionEvent
import android.view.View
import kgs.com.videoreel.view.VideoReelItemOverlay

/** Kind 4: a reel row's overlay hands its touches to its tap detector (a tap selects a part). */
class PickerTouchListener(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind != 4) return false
        (target as VideoReelItemOverlay).detector!!.onTouchEvent(event)
        return true
    }
}
