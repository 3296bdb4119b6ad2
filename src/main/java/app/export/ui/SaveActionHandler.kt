/*
 * Runs one of several no-argument actions on a SaveActivity, chosen by `kind`: finish the save,
 * hide or show the video player, cancel a running task, return to an editing screen, open the
 * purchase screen, or toggle playback. `invoke` always ends in `invoke_impl`, which checks `kind`
 * again and does the work. Screen state changes by assigning a modified `copy` of
 * `activity.uiState`, so fields the action doesn't touch carry over. Cancelling follows a fixed
 * order: mark the activity cancelled, stop the matching task, block touches, then post the delayed
 * step.
 */
package app.export.ui

import analytics.EventDispatcher
import analytics.EventParameter
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.save.SaveActivity
import actions.EditAction
import app.video.editor.AppState
import tasks.internal.DispatchRunnable

/**
 * `kind` is fixed at construction; values 0 to 6 each have their own action, and any other value
 * toggles play and pause.
 */
class SaveActionHandler(
    val activity: SaveActivity,
    val kind: Int
) : () -> Any {
    /**
     * Every branch makes the same call, so the result is always Unit whatever `kind` is.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                invoke_impl()
            }
            1 -> {
                invoke_impl()
            }
            2 -> {
                invoke_impl()
            }
            3 -> {
                invoke_impl()
            }
            4 -> {
                invoke_impl()
            }
            5 -> {
                invoke_impl()
            }
            6 -> {
                invoke_impl()
            }
            else -> {
                invoke_impl()
            }
        }
        return kotlin.Unit
    }

    private fun invoke_impl() {
        when (kind) {
            0 -> {
                // Finishes with false here; kind 2 finishes with true after logging the home
                // press.
                activity.finishSave(false)
            }
            1 -> {
                activity.uiState = activity.uiState.copy(showVideoPlayer = false)
            }
            2 -> {
                val params = listOf(EventParameter("source", "share_screen"))
                // Each EventParameter becomes a name-to-value entry, so the event carries
                // {"source": "share_screen"}.
                EventDispatcher.notifyEventProperties("home_pressed", params.associate { it.parameterName to (it.value as Any) })
                activity.finishSave(true)
            }
            3 -> {
                // This flag is set before any task is looked up, so it stays true even when the
                // lookup below returns early.
                activity.isSaveCancelled = true
                if (activity.senderType == 9) {
                    // A missing task returns from the whole action, so the touch block and the
                    // delayed step below are skipped as well.
                    val denoise = activity.denoiseTask ?: return
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    // Setting the flag comes before the interrupt; `thread` may be null, and then
                    // only the flag is set.
                    denoise.isCancelled = true
                    denoise.thread?.interrupt()
                } else if (activity.isAudioExport()) {
                    val audio = activity.audioExportTask ?: return
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    audio.cancel()
                } else {
                    val export = activity.exportTask ?: return
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    export.stopped = true
                    export.exportThread?.interrupt()
                }
                // Stop taking touches, then run the follow-up step after 500 ms
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // The Handler is built on the main looper, so the runnable always runs on the UI
                // thread.
                Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(activity, 3), 500L)
            }
            4 -> {
                // A senderType of 9 or 8 always goes to DE_NOISE without looking at the current
                // tool mode.
                if (activity.senderType == 9 || activity.senderType == 8) {
                    activity.openMainWithResult(EditAction.DE_NOISE)
                } else {
                    // Maps the current tool mode to the edit screen to reopen; for example
                    // SLOW_MOTION gives EditAction.SLOW_MOTION, and any mode not listed gives
                    // ADD_MUSIC.
                    val action = when (AppState.instance.toolMode) {
                        TransformationType.AI_EFFECTS -> EditAction.AI_EFFECTS
                        TransformationType.SLOW_MOTION -> EditAction.SLOW_MOTION
                        TransformationType.CUT_VIDEO -> EditAction.CUT_VIDEO
                        TransformationType.CUT_AUDIO -> EditAction.CUT_AUDIO
                        TransformationType.MERGE_AUDIO -> EditAction.MERGE_AUDIO
                        TransformationType.EXTRACT_AUDIO -> EditAction.EXTRACT_AUDIO
                        else -> EditAction.ADD_MUSIC
                    }
                    activity.openMainWithResult(action)
                }
            }
            5 -> {
                activity.startActivity(
                    Intent(activity, PurchaseActivity::class.java).putExtra(
                        "extra_source",
                        "share_screen"
                    )
                )
            }
            6 -> {
                // Does nothing unless the save succeeded and a video path exists.
                if (!activity.isSuccess) return
                if (activity.uiState.videoPath == null) return
                val featureName = activity.getFeatureName()
                val params = listOf(
                    EventParameter("feature", featureName),
                    EventParameter("platform", "preview"),
                    EventParameter("session_id", AppState.instance.sessionId)
                )
                // Logged before the player is shown, with the feature name, platform "preview" and
                // the current session id.
                EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to (it.value as Any) })
                activity.uiState = activity.uiState.copy(showVideoPlayer = true)
            }
            else -> {
                // Toggles playback only after a successful save and when a player exists.
                if (!activity.isSuccess) return
                val player = activity.mediaPlayer ?: return
                // If the player throws IllegalStateException, the uiState update and the rest of
                // that branch are skipped.
                try {
                    if (player.isPlaying) {
                        player.pause()
                        activity.uiState = activity.uiState.copy(isPlaying = false)
                        activity.updateYearlyTrialInfo()
                    } else {
                        player.start()
                        activity.uiState = activity.uiState.copy(isPlaying = true)
                        activity.updateYearlyTrialInfo()
                        val runnable = DispatchRunnable(activity, 5)
                        // Stored on the activity before posting, and only when playback starts;
                        // pausing posts nothing.
                        activity.pendingRunnable = runnable
                        activity.mainHandler.post(runnable)
                    }
                } catch (e: IllegalStateException) {
                    e.toString()
                }
            }
        }
    }
}
