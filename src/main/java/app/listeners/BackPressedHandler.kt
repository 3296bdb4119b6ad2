/*
 * Routes a system back press to behavior specific to the host activity selected by kind. The
 * behaviors range from a double-press exit on the main screen to confirm dialogs, cancelling
 * running work, or a plain finish. The callback is created enabled, so it intercepts every back
 * press while registered, and the host closes only where a branch finishes it. Kinds with no
 * branch of their own, such as 2 to 4, fall through to the denoise branch, and a kind that does
 * not match the activity throws ClassCastException.
 */
package app.listeners

import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import analytics.PickerEventTracker
import app.ads.AdLoadCallback
import app.audio.extract.DismissListener
import app.video.editor.AppState
import app.media2.MathUtils
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity
import tasks.internal.DispatchRunnable
import ui.dialog.PromptDialog

/** OnBackPressedCallback that handles back presses for the activity type chosen by [kind]. */
class BackPressedHandler(val kind: Int, val activity: FragmentActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.MainActivity

                val fragments = self.supportFragmentManager.fragments
                // Glide's request-manager fragments are filtered out so only app fragments remain.
                // Reversing the copy puts the last entry of the manager's list first.
                val otherFragments = fragments.filter { it !is com.bumptech.glide.manager.SupportRequestManagerFragment }

                val mutableList = ArrayList(otherFragments)
                mutableList.reverse()  // Equivalent to Collections.reverse()
                if(mutableList.size > 0){
                    val someFragment = (mutableList.get(0) as? app.ui2.BaseFragment)?.let {
                        it::class.java
                    }
                }
                // Double-press exit: a press made while isWaitingForResult is set finishes the
                // activity. Otherwise a toast is shown, the flag is set, and a DispatchRunnable
                // built on this callback is posted to run 1500 ms later.
                if (self.isWaitingForResult) {
                    self.finish()
                } else {
                    Toast.makeText(self, self.getString(R.string.double_back_press), Toast.LENGTH_SHORT).show()
                    self.isWaitingForResult = true
                    // Handler() without an explicit Looper binds to the current thread's looper,
                    // which for back dispatch is the main thread.
                    Handler().postDelayed(DispatchRunnable(this, 4), 1500)
                }
            }
            1 -> {
                val self = activity as com.cyvitix.save.SaveActivity
                // On the save screen, back first hides the embedded video player by copying
                // uiState with showVideoPlayer set to false. Only when the player is already
                // hidden and backEnabled is true does it call finishSave(false); otherwise the
                // press does nothing.
                if (self.uiState.showVideoPlayer) self.uiState = self.uiState.copy(showVideoPlayer = false)
                else if (self.uiState.backEnabled) self.finishSave(false)
            }
            5 -> AndroidCutterAudioTrimActivity.showPauseDialog(activity as AndroidCutterAudioTrimActivity)
            6 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
                // While exporting, back is swallowed. Otherwise restartPlayback(false) runs and
                // the activity stays open.
                if (!self.exporting) self.restartPlayback(false)
            }
            7 -> (activity as VideoToAudioExtractorActivity).confirmDiscard()
            // Back only cancels a running extractionTask and does not finish the activity. It does
            // nothing when no task exists.
            8 -> (activity as VideoToAudioInternalExtractorActivity).extractionTask?.cancel()
            9 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
                self.showPlayButton()
                // The play button is shown again before the prompt opens. The dialog's window
                // background is replaced before show() and its layout is set after it.
                val dialog = PromptDialog(self, AdLoadCallback(self, 22))
                dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                dialog.show()
                dialog.window?.setLayout(-2, -2)
                dialog.setOnDismissListener(DismissListener(2))
            }
            10 -> {
                val self = activity as com.cyvitix.videopicker.SystemVideoPickerActivity
                // The cancel event is logged only while the import job is still active, so a back
                // press after the import has finished records no cancellation. The job is still
                // cancelled and the activity always finishes.
                if (self.importJob?.isActive == true) PickerEventTracker.logPickerEvent("cancel", "while_processing", "cancelled", null, null)
                self.importJob?.cancel()
                // The picker's callback and listener are cleared so a later picker session does not reuse
                // them.
                MathUtils.pickerCallback = null
                MathUtils.pickerListener = null
                self.finish()
            }
            11 -> (activity as VideoTrimActivity).stopAndRelease(false)
            12 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
                // Back is ignored while a mask is generating, a revert runs, isStarted is set or
                // the player is playing.
                if (self.isMaskGenerating || self.isReverting || self.isStarted || self.editorState.isPlaying) return

                self.isSaveBlocked = true

                if (self.isMaskGenerating) {
                    self.exportTask?.let {
                        it.stopped = true
                        it.exportThread.interrupt()
                    }
                }

                // Trimmed work leads to the upgrade dialog; untrimmed work closes the editor with
                // closeEditor(false).
                if (self.isTrimmed) self.showUpgradeDialog()
                else self.closeEditor(false)
            }
            13 -> {
                val self = activity as com.cyvitix.billings.PurchaseActivity
                self.finish()
                // Called right after finish() so the closing purchase screen uses the bottom_down
                // animation instead of the default transition.
                self.overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
            }
            14 -> {
                // The merge player dialog opens only when processingState is not 1. In state 1 the
                // back press is swallowed.
                if (AppState.instance.processingState != 1) MergeAudioDragableActivity.showPlayerDialog(activity as MergeAudioDragableActivity)
            }
            else -> {
                val self = activity as com.cyvitix.denoiseprocessing.DenoiseProcessingActivity
                // isFailed.value is cast to Boolean, so a null value throws. The activity finishes
                // only after a failure; otherwise back does nothing.
                if (self.isFailed.value as Boolean) self.finish()
            }
        }
    }
}
