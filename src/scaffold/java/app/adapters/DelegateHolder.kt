// SCAFFOLD: stands for src/main/java/app/adapters/DelegateHolder.kt until it builds (its other kinds need
// classes not in the build yet); kind 13 (the audio cutter's leave prompt) copied from it.
package app.adapters

import analytics.EventDispatcher
import analytics.EventParameter
import app.picker.VideoPickListener
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import ui.dialog.Actions

class DelegateHolder(ref: Any?, val kind: Int) : Actions, VideoPickListener {
    var target: Any? = ref

    // Kind 18 (the editor's "audio from a video" pick, AudioPickerListener kind 1) comes with the editor.
    override fun routeSelectedVideo(videoPath: String) {}

    override fun onCancel() {
        // Kind 13 logs nothing on discard.
    }

    override fun onConfirm() {
        when (kind) {
            // Kind 13 leaves the audio cutter: it logs the home event, clears the shared audio and
            // timeline state, then releases the activity's resources before finishing it.
            13 -> {
                val list = ArrayList<EventParameter>()
                list.add(EventParameter("source", "cut_audio"))
                val map = list.associate { it.parameterName to it.value as Any }
                EventDispatcher.notifyEventProperties("home_pressed", map)
                val audioInfo = AppState.instance
                audioInfo.clearTracks()
                audioInfo.removeAllClips()
                audioInfo.clearCaches()
                val activity = target as AndroidCutterAudioTrimActivity
                activity.releaseResources()
                activity.finish()
            }
        }
    }
}
