package playback

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** Shows where the AI editor's playback stands ([kind] 2): the time text and the timeline follow [positionUs]. */
class PlaybackPositionTask(
    val activity: VideoTrimWithAiActivity, val positionUs: Long, val isDragging: Boolean, val resume: Boolean, val kind: Int,
) : Runnable {
    override fun run() {
        activity.updateTimeDisplay(positionUs)
    }
}
