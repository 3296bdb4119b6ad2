package trim

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import app.video.editor.AppState

/**
 * A step of the AI editor with an index, chosen by [kind]: 0 opens the save screen at quality
 * [index] once the players are released, 1 starts painting effect [index] of the strip from where
 * playback stands.
 */
class IndexedEditorTask(val activity: VideoTrimWithAiActivity, val index: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> VideoTrimWithAiActivity.launchSave(activity, index)
            else -> {
                val effect = AiEffectCatalog.effects.getOrNull(index) ?: return
                activity.effectStartUs = activity.getPlaybackPosition() + activity.trimStartSec * 1000L
                AppState.INSTANCE.activeEffectType = effect.type
            }
        }
    }
}
