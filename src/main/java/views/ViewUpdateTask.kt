package views

import android.view.View
import android.view.ViewGroup

/** A view change posted to the main thread; [kind] 1 takes [view] out of [parent] (the feedback's drawn panel). */
class ViewUpdateTask(val kind: Int, val parent: Any?, val view: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (parent as ViewGroup).removeView(view as View)
        }
    }
}
