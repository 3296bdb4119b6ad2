package app.slowmotion

import android.view.animation.Animation
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import tasks.internal.DispatchRunnable

/**
 * Ends the slow-motion save sheet's slide-out; [kind] says why it slid out. 0: the 480p save was chosen, so the
 * sheet closes, the players stop and the save screen opens once they are released (DispatchRunnable kind 14);
 * 1: the sheet was closed.
 */
class SlowMotionListener(@JvmField val activity: SlowMotionActivity, private val kind: Int) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        activity.dialog?.dismiss()
        if (kind == 0) {
            activity.window.addFlags(16)
            activity.stopPlayers(true)
            activity.handler.postDelayed(DispatchRunnable(this, 14), 100L)
        }
    }
}
