package common

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** Tries a step of the AI editor again, chosen by [kind]: 19 starts playback once the old players are released. */
class RetryTask(val activity: VideoTrimWithAiActivity, val fromAi: Boolean?, val flag: Boolean?, val kind: Int) : Runnable {
    override fun run() {
        activity.startPlayback(fromAi, flag)
    }
}
