/*
 * Handles the two buttons of the prompt shown when leaving the editor. onPro logs an event and
 * opens the purchase flow. onDiscard logs an event, resets filter and playback state on the
 * activity and on the shared AppState, and releases the players. It then schedules a
 * VideoPlayerRunnable on the main thread.
 */
package app.ui.videoplayer

import android.os.Handler
import android.os.Looper
import app.colorpicker.EditorPresets
import app.video.editor.AppState
import ui.dialog.PromptCallbacks
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity

/**
 * Handles the pro and discard choices of the prompt shown when leaving the editor.
 */
class VideoPlayerCallbacks(@JvmField val activity: VideoPlayerActivity) : PromptCallbacks {

    override fun onPro() {
        activity.logUnlockEvent("popup_pro_clicked")
        activity.openPurchase()
    }

    override fun onDiscard() {
        activity.logUnlockEvent("popup_discard_button_clicked")
        if (activity.isFilterLocked()) {
            // reset to the first filter of the first category
            val filter = (EditorPresets.entries[0] as FilterCategory).filters[0] as Filter
            activity.viewModel.mutableVolume.value = filter
        }
        // The adapter is refreshed only when the shared playing flag actually changes from true to
        // false.
        if (AppState.instance.isPlaying) {
            AppState.instance.isPlaying = false
            activity.adapter.notifyDataSetChanged()
        }
        activity.releasePlayers(true)
        activity.filterUnlockPending = false
        activity.filterAi = false
        // Runs 100 ms later on the main looper, after the players were released above; the
        // runnable is given action code 6.
        Handler(Looper.getMainLooper()).postDelayed(
            VideoPlayerRunnable(
                activity,
                6
            ), 100L
        )
    }
}
