package common

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** A delayed step of the AI editor with a flag, chosen by [kind]: 6 closes the editor once its players are released. */
class IndexedFlagTask(val kind: Int, val activity: VideoTrimWithAiActivity, val flag: Boolean) : Runnable {
    override fun run() {
        activity.releaseEditors()
        activity.finish()
    }
}
