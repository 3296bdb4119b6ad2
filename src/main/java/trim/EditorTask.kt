package trim

import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import app.video.editor.AppState

/**
 * A step the AI editor posts to its UI thread, chosen by [kind]: 0 plays the other direction (the
 * reversed copy or the source), 1 and 7 show that playback is ready, 3 and 8 rebuild the players once
 * the old ones are released, 4 marks a timeline scroll, 5 shows the frame where playback stands,
 * 6 builds the players on a new surface, 9 pauses after an effect hold, 10 plays while an effect is
 * held, 11 ends a cancelled export, 12 ends a failed mask export, 13 plays once the mask video is made, 14 shows the start once the
 * effects are reset, 15 and 16 open the save screen at 720p and 1080p.
 */
class EditorTask(val activity: VideoTrimWithAiActivity, val kind: Int) : Runnable {
    override fun run() {
        val binding = activity.binding
        when (kind) {
            0 -> {
                val state = AppState.INSTANCE
                state.videoDirection = if (state.videoDirection == 2) 1 else 2
                val path = if (state.videoDirection == 2) state.reversedVideoPath else activity.filePath
                // The session's video is the copy that plays, so the export follows the direction too.
                state.getTrack(0)?.uri = android.net.Uri.parse(path)
                VideoTrimWithAiActivity.loadVideoSource(activity, path!!, true, true)
            }
            1, 7 -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                binding.loadingBar.visibility = View.INVISIBLE
                if (activity.playbackState != 2) binding.playButton.visibility = View.VISIBLE
            }
            3, 8 -> VideoTrimWithAiActivity.retryInitWhenReady(activity)
            4 -> activity.isBusy = true
            5 -> activity.seekTo(activity.savedPosition)
            6 -> activity.preparePlayers()
            9 -> activity.stopPlayback()
            10 -> if (activity.playbackState != 2) activity.togglePlayback()
            11 -> {
                activity.exportCancelled = true
                activity.isMaskGenerating = false
                binding.progressContainer.visibility = View.GONE
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            12 -> {
                activity.isMaskGenerating = false
                binding.progressContainer.visibility = View.GONE
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                Toast.makeText(activity, R.string.ai_mask_failed, Toast.LENGTH_SHORT).show()
            }
            13 -> {
                binding.progressContainer.visibility = View.GONE
                activity.isSaveBlocked = false
                activity.startPlayback(true, false)
            }
            14 -> activity.seekTo(0L)
            15 -> VideoTrimWithAiActivity.launchSave(activity, 2)
            16 -> VideoTrimWithAiActivity.launchSave(activity, 1)
        }
    }
}
