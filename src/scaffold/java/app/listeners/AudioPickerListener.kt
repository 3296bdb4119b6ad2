// SCAFFOLD: stands for src/main/java/app/listeners/AudioPickerListener.kt until it builds (its kinds 1
// and 2 need the editor and merge screens, not in the build yet); kind 0 (the landing screen) copied from it.
package app.listeners

import analytics.EventDispatcher
import analytics.EventParameter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.builder.AudioPickerCallback
import com.cyvitix.audiopicker.models.SelectedAudioData
import screen.ScreenInfo

class AudioPickerListener(val activity: AppCompatActivity, val kind: Int) : AudioPickerCallback {
    override fun isProAudioUnlockedForThisCategory(category: String?): Boolean = isPurchasedUser()

    override fun isPurchasedUser(): Boolean =
        (activity as MainActivity).subscriptionViewModel?.isSupported() == true

    override fun OnAudioSelected(audioData: SelectedAudioData?) {
        val self = activity as MainActivity
        val props = listOf(
            EventParameter("feature", ScreenInfo.selectedFeature ?: "unknown"),
            EventParameter("picker_type", "audio"),
            EventParameter("audio_type", MainActivity.getFileExtension(audioData!!.audioPath)),
            EventParameter("session_id", AppState.instance.sessionId),
        )
        EventDispatcher.notifyEventProperties("picker_completed", props.associate { it.parameterName to it.value as Any })
        if (!self.isAmtvFeature) {
            self.pendingAudioPath = audioData.audioPath
            self.processPendingAudioPath()
        }
    }

    override fun OnExtractAudioFromVideoBtnSelected() {
        (activity as MainActivity).openPicker(true)
    }

    override fun setNewPurchaseListener(liveData: MutableLiveData<Boolean>?) {
        (activity as MainActivity).liveData = liveData
    }

    override fun unlockProAudioForThisCategory(category: String?) {}
}
