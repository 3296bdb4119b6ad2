package callbacks

import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

/** Kind 3: ends the slow-motion screen's seek to [position] (µs): both players go there and settle. */
class PositionTask(private val activity: SlowMotionActivity, private val position: Long, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 3) return
        activity.audioPlayer?.apply {
            seekTo(position)
            finishSeek()
        }
        activity.videoPlayer?.apply {
            seekTo(position, true)
            finishSeek()
        }
        // Without players nothing will draw, so the screen takes touches again at once.
        if (activity.videoPlayer == null) activity.onRenderReady()
    }
}
