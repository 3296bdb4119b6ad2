// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/widget/ReelGestureListener.kt until the reel's
// overlay (its mode 1, a tap selecting a part, over app.reel.OptionsViewHolder and SegmentSelectCallback) builds.
// Mode 0 is the real one: TouchScrollHelper's double tap anchors a one-finger zoom at the tap (the real file names
// TouchScrollHelper SyncLambdaOff and its pointerState tapState).
package com.cyvitix.addmusictovideos.widget

import android.view.GestureDetector
import android.view.MotionEvent

class ReelGestureListener(val target: Any, val mode: Int) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        if (mode != 0) return super.onDoubleTap(e)
        val owner = target as TouchScrollHelper
        owner.downX = e.x
        owner.downY = e.y
        owner.pointerState = 1
        return true
    }
}
