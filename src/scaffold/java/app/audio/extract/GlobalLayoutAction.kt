// SCAFFOLD: stands for src/main/java/app/audio/extract/GlobalLayoutAction.kt while the AI editor and the other screens it
// serves stay out of the build; the member DispatchRunnable (kind 20) reads, and the layout listener the slow-motion
// screen (mode 1) registers. Mode 1 would build the screen's thumbnail reel (ReelController, still a scaffold): here
// the layout pass does nothing, so the screen has no reel.
package app.audio.extract

import android.view.ViewTreeObserver

class GlobalLayoutAction(@JvmField val target: Any?, @JvmField val mode: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {}
}
