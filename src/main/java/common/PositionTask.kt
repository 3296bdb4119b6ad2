package common

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** A delayed step of the AI editor at a time, chosen by [kind]: 5 seeks the players there after a seek was prepared. */
class PositionTask(val activity: VideoTrimWithAiActivity, val timeUs: Long, val kind: Int) : Runnable {
    override fun run() {
        activity.previewController?.seekTo(timeUs)
        activity.playbackController?.seekTo(timeUs, true)
        activity.playbackController?.finishSeek()
    }
}
