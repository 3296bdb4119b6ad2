package app.listeners

import analytics.EventDispatcher
import analytics.EventParameter2
import analytics.FeatureTracker
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.adapters.DelegateHolder
import app.exposure.AppComponent
import app.screen.ScreenInfo
import app.video.editor.AppState
import app.utils.MathUtils
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.builder.AudioPickerCallback
import com.cyvitix.audiopicker.models.SelectedAudioData

/** AudioPickerCallback that forwards picker events to the activity type chosen by [kind]. */
class AudioPickerListener(val activity: AppCompatActivity, val kind: Int) : AudioPickerCallback {
    /**
     * Each kind casts the activity to one of three picker hosts; any kind other than 0 or 1 is
     * treated as the merge activity.
     */
    override fun isProAudioUnlockedForThisCategory(category: String?): Boolean = when (kind) {
        0 -> com.bumptech.glide.e.v(activity as com.cyvitix.addmusictovideos.activities.MainActivity, category)
        1 -> com.bumptech.glide.e.v(activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity, category)
        else -> com.bumptech.glide.e.v(activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity, category)
    }

    override fun isPurchasedUser(): Boolean = when (kind) {
        // A missing purchaseHelper counts as not purchased, because only true passes the
        // comparison.
        0 -> (activity as com.cyvitix.addmusictovideos.activities.MainActivity).purchaseHelper?.isPurchased() == true
        1 -> (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).purchaseHelper?.isPurchased() == true
        else -> (activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity).purchaseHelper?.isPurchased() == true
    }

    override fun OnAudioSelected(audioData: SelectedAudioData?) {
        when (kind) {
            0 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.MainActivity
                // audioData is force-unwrapped here, so a null selection throws before any event
                // is sent.
                val props = listOf(
                    EventParameter2("feature", ScreenInfo.screenName ?: "unknown"),
                    EventParameter2("picker_type", "audio"),
                    EventParameter2("audio_type", MainActivity.getFileExtension(audioData!!.getAudioPath())),
                    EventParameter2("session_id", AppState.current.sessionId),
                )
                // Parameter pairs are turned into a map; a repeated parameterName would keep only
                // the last value.
                EventDispatcher.notifyEventProperties("picker_completed", props.associate { it.parameterName to it.value as Any })
                // When isAmtvFeature is set, only the event is sent and the path is not processed.
                if (!self.isAmtvFeature) {
                    self.pendingAudioPath = audioData.getAudioPath()
                    self.processPendingAudioPath()
                }
            }
            1 -> {
                if (audioData != null && audioData.getAudioPath() != null) {
                    // This marker path means the user chose to record rather than pick a file; it
                    // sets the pending recording flags instead of adding music.
                    if (audioData.getAudioPath().equals("#from_audio_recording#")) {
                        FeatureTracker.log("add_music", "source", "record", "selected")
                        (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).recordingPending = true
                        (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).recordPending = true
                        (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).window.addFlags(16)
                    } else {
                        // Library audio is added only while pickerOpen is false.
                        if (!(activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).pickerOpen) {
                            FeatureTracker.log("add_music", "source", "library", "selected")
                            (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).addMusic(audioData.getAudioPath(), "library")
                        }
                    }
                }
            }
            else -> {
                val self = activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity
                // Selections are ignored while pickerLaunched is set; audioData is
                // force-unwrapped, so null throws.
                if (!self.pickerLaunched) {
                    self.isNavigating = false
                    val audioPath = audioData!!.getAudioPath()
                    // An empty path is skipped so no blank entry reaches pendingAudioPaths.
                    if (audioPath.length > 0) {
                        self.fromMain = false
                        self.pendingAudioPaths.add(audioPath)
                    }
                    val audioState = AppState.current.audioState
                }
            }
        }
    }

    override fun OnExtractAudioFromVideoBtnSelected() {
        when (kind) {
            0 -> (activity as com.cyvitix.addmusictovideos.activities.MainActivity).openHomeOrAudioPicker(true)
            1 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
                // Opens the video picker with the "editor" source label; the merge host below uses
                // "merge".
                MathUtils.launchVideoPicker(self, "editor", true, false, DelegateHolder(self, 18), null, false)
            }
            else -> {
                val self = activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity
                MathUtils.launchVideoPicker(self, "merge", true, false, AppComponent(self, 21), null, false)
            }
        }
    }

    override fun setNewPurchaseListener(liveData: MutableLiveData<Void?>?) {
        when (kind) {
            0 -> (activity as com.cyvitix.addmusictovideos.activities.MainActivity).newPurchaseLiveData = liveData
            1 -> (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).newPurchaseLiveData = liveData
            else -> activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity
        }
    }

    override fun unlockProAudioForThisCategory(category: String?) {
        when (kind) {
            0 -> com.bumptech.glide.e.A(activity as com.cyvitix.addmusictovideos.activities.MainActivity, category)
            1 -> com.bumptech.glide.e.A(activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity, category)
            else -> com.bumptech.glide.e.A(activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity, category)
        }
    }
}
