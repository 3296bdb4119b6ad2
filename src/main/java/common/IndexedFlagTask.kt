package common

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/**
 * A delayed step of the AI editor with a flag, chosen by [kind]: 6 closes the editor once its players are released.
 * The session goes with it only where the editor owns it (isTrimmed, opened from the landing screen); opened from the
 * add-music editor, it leaves that editor its session.
 */
class IndexedFlagTask(val kind: Int, val activity: VideoTrimWithAiActivity, val flag: Boolean) : Runnable {
    override fun run() {
        if (activity.isTrimmed) activity.releaseEditors()
        activity.finish()
    }
}
