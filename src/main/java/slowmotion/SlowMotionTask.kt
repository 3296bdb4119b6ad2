package slowmotion

import android.view.View
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

/**
 * A step of the slow-motion screen posted to its handler; [kind] picks it. 0, 6, 7: open the save screen at normal,
 * 720p or 1080p quality; 2: show the frame at the resume position once the new players prepare; 3: build the
 * players on the new surface; 5: the first frame is drawn, so the screen takes touches again and any seek queued
 * meanwhile runs; 8: rebuild the players from the start; 9: a timeline drag has begun.
 */
class SlowMotionTask(private val activity: SlowMotionActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> SlowMotionActivity.openSaveActivity(activity, SlowMotionActivity.DEFAULT_FLAG)
            2 -> activity.seekTo(activity.resumePosition)
            3 -> try {
                activity.confirmSave()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            5 -> {
                activity.window.clearFlags(16)
                activity.binding.loadingProgress.visibility = View.INVISIBLE
                if (activity.playerState == 3) activity.binding.playIcon.visibility = View.VISIBLE
                activity.updateTimeAndButtons(activity.currentPosition)
                val queued = activity.pendingSeeks.pollLast()
                activity.pendingSeeks.clear()
                if (queued != null) activity.seekTo(queued)
            }
            6 -> SlowMotionActivity.openSaveActivity(activity, 2)
            7 -> SlowMotionActivity.openSaveActivity(activity, 1)
            8 -> SlowMotionActivity.restartAndPrepare(activity)
            9 -> activity.isBusy = true
        }
    }
}
