package trim

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import app.video.editor.AppState

/**
 * A step of the AI editor with an index: it starts painting effect [index] of the strip from where
 * playback stands (the save screen's retry is ProgressRunnable kind 0).
 */
class IndexedEditorTask(val activity: VideoTrimWithAiActivity, val index: Int, val kind: Int) : Runnable {
    override fun run() {
        val effect = AiEffectCatalog.effects.getOrNull(index) ?: return
        activity.effectStartUs = activity.getPlaybackPosition() + activity.trimStartSec * 1000L
        AppState.INSTANCE.activeEffectType = effect.type
    }
}
