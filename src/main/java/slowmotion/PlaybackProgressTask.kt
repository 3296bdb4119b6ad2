package slowmotion

import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

/**
 * Kind 0: the slow-motion player's progress, on the main thread: the timeline and the time follow [time] (µs); the
 * last frame shows the play button.
 */
class PlaybackProgressTask(
    private val activity: SlowMotionActivity,
    private val time: Long,
    private val isFinished: Boolean,
    private val isLast: Boolean,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (kind != 0) return
        activity.scrollTimeline(time)
        if (isLast) activity.showPlayButton()
    }
}
