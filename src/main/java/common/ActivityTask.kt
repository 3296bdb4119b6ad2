package common

import android.view.View
import android.view.WindowManager
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** A step run on the AI editor's UI thread, chosen by [kind]: 8 ends a reverse (its overlay and progress go, touch comes back). */
class ActivityTask(val activity: VideoTrimWithAiActivity, val kind: Int) : Runnable {
    override fun run() {
        val binding = activity.binding
        binding.revertOverlay.visibility = View.GONE
        binding.progressContainer.visibility = View.GONE
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
