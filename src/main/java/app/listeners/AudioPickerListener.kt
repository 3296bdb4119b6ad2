/*
 * Adapts audio picker callbacks to one of three host activities chosen by kind: 0 is the main
 * screen, 1 is the video player, and any other value is the merge-audio list. Every callback casts
 * the stored activity to the type its kind implies, so a kind that does not match the activity
 * throws ClassCastException on the first callback. Unlock checks and unlock writes both go through
 * helpers keyed by category. The purchase check reads each host's subscription view model. A
 * selected audio path is either handed straight to the host or stored in host fields.
 */
package app.listeners

import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.adapters.DelegateHolder
import app.exposure.AppComponent
import app.video.editor.AppState
import app.media2.MathUtils
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.builder.AudioPickerCallback
import com.cyvitix.audiopicker.models.SelectedAudioData
import com.bumptech.glide.isMusicsUnlocked
import com.bumptech.glide.setMusicsUnlocked
import screen.ScreenInfo

/** AudioPickerCallback that forwards picker events to the activity type chosen by [kind]. */
class AudioPickerListener(val activity: AppCompatActivity, val kind: Int) : AudioPickerCallback {
    /**
     * category is force-unwrapped in every branch, so a null category throws NullPointerException
     * here and in unlockProAudioForThisCategory.
     */
    override fun isProAudioUnlockedForThisCategory(category: String?): Boolean = when (kind) {
        0 -> isMusicsUnlocked(activity as com.cyvitix.addmusictovideos.activities.MainActivity, category!!)
        1 -> isMusicsUnlocked(activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity, category!!)
        else -> isMusicsUnlocked(activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity, category!!)
    }

    /**
     * A host counts as purchased only when its subscriptionViewModel is non-null and isSupported()
     * returns true. The safe call compared with == true turns a null view model into false rather
     * than an exception.
     */
    override fun isPurchasedUser(): Boolean = when (kind) {
        0 -> (activity as com.cyvitix.addmusictovideos.activities.MainActivity).subscriptionViewModel?.isSupported() == true
        1 -> (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).subscriptionViewModel?.isSupported() == true
        else -> (activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity).subscriptionViewModel?.isSupported() == true
    }

    override fun OnAudioSelected(audioData: SelectedAudioData?) {
        when (kind) {
            0 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.MainActivity
                // The analytics payload is built as EventParameter pairs and then flattened into a
                // name-to-value map for notifyEventProperties. feature falls back to "unknown"
                // when ScreenInfo has no selected feature, and audioData is force-unwrapped, so a
                // null selection throws in this branch.
                val props = listOf(
                    EventParameter("feature", ScreenInfo.selectedFeature ?: "unknown"),
                    EventParameter("picker_type", "audio"),
                    EventParameter("audio_type", MainActivity.getFileExtension(audioData!!.audioPath)),
                    EventParameter("session_id", AppState.instance.sessionId),
                )
                // The event is sent before the isAmtvFeature check, so picker_completed is logged
                // even when the path is not used afterwards.
                EventDispatcher.notifyEventProperties("picker_completed", props.associate { it.parameterName to it.value as Any })
                // Only when isAmtvFeature is false is the path stored on the host, and it is
                // stored before processPendingAudioPath is called.
                if (!self.isAmtvFeature) {
                    self.pendingAudioPath = audioData.audioPath
                    self.processPendingAudioPath()
                }
            }
            1 -> {
                // Kind 1 ignores a null selection or a null path instead of throwing, unlike kind
                // 0 and the fallback branch.
                if (audioData != null && audioData.audioPath != null) {
                    // The marker string means the user chose to record rather than pick a file. In
                    // that case the host's recordingPending and recordPending flags are set, a
                    // window flag is added, and no music is added here.
                    if (audioData.audioPath.equals("#from_audio_recording#")) {
                        FeatureTracker.logEditorEvent("add_music", "source", "record", "selected")
                        (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).recordingPending = true
                        (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).recordPending = true
                        (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).window.addFlags(16)
                    } else {
                        // A library file is logged and added through addMusic with source
                        // "library" only while the host's pickerOpen is false. Otherwise the
                        // selection is dropped without logging.
                        if (!(activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).pickerOpen) {
                            FeatureTracker.logEditorEvent("add_music", "source", "library", "selected")
                            (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).addMusic(audioData.audioPath, "library")
                        }
                    }
                }
            }
            else -> {
                val self = activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity
                // While pickerLaunched is true the selection is ignored entirely. Otherwise
                // isNavigating is cleared even if the path later turns out to be empty.
                if (!self.pickerLaunched) {
                    self.isNavigating = false
                    // Both audioData and its path are force-unwrapped, so a null selection throws
                    // here. An empty path passes this line but is not queued.
                    val audioPath = audioData!!.audioPath!!
                    if (audioPath.length > 0) {
                        self.fromMain = false
                        self.pendingAudioPaths.add(audioPath)
                    }
                }
            }
        }
    }

    /**
     * Kind 0 delegates to the host's openPicker(true). The other kinds call launchVideoPicker with
     * the source label "editor" or "merge" and a result handler built around the host.
     */
    override fun OnExtractAudioFromVideoBtnSelected() {
        when (kind) {
            0 -> (activity as com.cyvitix.addmusictovideos.activities.MainActivity).openPicker(true)
            1 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
                MathUtils.launchVideoPicker(self, "editor", true, false, DelegateHolder(self, 18), null, false)
            }
            else -> {
                val self = activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity
                MathUtils.launchVideoPicker(self, "merge", true, false, AppComponent(self, 21), null, false)
            }
        }
    }

    /**
     * Kinds 0 and 1 keep the purchase LiveData on the host, under different field names.
     */
    override fun setNewPurchaseListener(liveData: MutableLiveData<Boolean>?) {
        when (kind) {
            0 -> (activity as com.cyvitix.addmusictovideos.activities.MainActivity).liveData = liveData
            1 -> (activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).newPurchaseLiveData = liveData
            else -> activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity
        }
    }

    /**
     * Counterpart to isProAudioUnlockedForThisCategory: it records the unlock for the category
     * through the same helper family, on whichever host the kind selects.
     */
    override fun unlockProAudioForThisCategory(category: String?) {
        when (kind) {
            0 -> setMusicsUnlocked(activity as com.cyvitix.addmusictovideos.activities.MainActivity, category!!)
            1 -> setMusicsUnlocked(activity as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity, category!!)
            else -> setMusicsUnlocked(activity as com.cyvitix.custom.drag.list.MergeAudioDragableActivity, category!!)
        }
    }
}
