// SCAFFOLD: the AI editor's reverse (missing; it writes the video backwards into [output]) until it is written. It
// makes no copy: the reverse ends at once and the video keeps playing forwards.
package tasks

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import common.ActivityTask
import java.io.File

class ReverseVideoTask(val kind: Int, val activity: VideoTrimWithAiActivity, val flag: Boolean, val output: File) : Runnable {
    override fun run() {
        activity.runOnUiThread(ActivityTask(activity, 8))
    }
}
