package slowmotion

import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

/** Kind 1: scrolls the slow-motion timeline to [value] pixels, keeping the playhead on the shown time. */
class SlowMotionIntTask(private val activity: SlowMotionActivity, private val value: Int, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) activity.binding.timelineScrollView.scrollTo(value, 0)
    }
}
