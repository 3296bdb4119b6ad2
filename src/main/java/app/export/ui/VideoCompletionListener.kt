/*
 * Handles the end of media playback for two kinds of target: a SaveActivity, which is rewound and
 * returned to a stopped UI state, or a custom video view, which forwards the completion to its own
 * optional listener.
 */
package app.export.ui

import android.media.MediaPlayer
import android.view.KeyEvent
import com.cyvitix.addmusictovideos.widget.CustomVideoView
import com.cyvitix.save.SaveActivity

class VideoCompletionListener(val target: KeyEvent.Callback, val kind: Int) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer) {
        when (kind) {
            0 -> {
                val activity = target as SaveActivity
                activity.cancelPendingRunnable()
                try {
                    player.seekTo(0)
                } catch (e: IllegalStateException) {
                    // A player in a state that rejects seekTo is ignored, so the UI state reset
                    // below still happens.
                    e.toString()
                }
                activity.updateUiState(activity.currentUiState().copy(isPlaying = false, audioPositionMs = 0))
            }
            else -> (target as CustomVideoView).videoCompletionListener?.onVideoCompleted()
        }
    }
}
