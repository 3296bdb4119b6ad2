package trim

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import ui.dialog.Actions

/** The AI editor's discard question: confirming leaves the editor without saving. */
class DiscardCallback(val activity: VideoTrimWithAiActivity) : Actions {
    override fun onConfirm() {
        activity.isSaveBlocked = false
        activity.closeEditor(false)
    }

    override fun onCancel() {
        activity.isSaveBlocked = false
    }
}
