package callbacks

import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

/** Kind 3: ends the slow-motion screen's seek to [timeUs] (µs): both players go there and settle. */
class PositionTask(private val activity: SlowMotionActivity, private val timeUs: Long, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 3) return
        // timeUs, not position: in these blocks a bare position is the player's own.
        activity.audioPlayer?.apply {
            seekTo(timeUs)
            finishSeek()
        }
        activity.videoPlayer?.apply {
            seekTo(timeUs, true)
            finishSeek()
        }
        // Without players nothing will draw, so the screen takes touches again at once.
        if (activity.videoPlayer == null) activity.onRenderReady()
    }
}
