/*
 * Reacts to player callbacks for the purchase activity: once playback reaches the ready state, the
 * player view is shown and the placeholder image is hidden.
 */
package purchase.handlers

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.cyvitix.billings.PurchaseActivity

class PlayerStateListener(val activity: PurchaseActivity) : Player.Listener {
  override fun onIsPlayingChanged(isPlaying: Boolean) {
    super.onIsPlayingChanged(isPlaying)
    if (!isPlaying) {
      activity.player?.playbackState
    }
  }

  override fun onPlaybackStateChanged(playbackState: Int) {
    // Only the ready state swaps the two views; any other state leaves the placeholder as it is.
    if (playbackState == Player.STATE_READY) {
      activity.binding.playerView.visibility = View.VISIBLE
      activity.binding.placeholderImage.visibility = View.GONE
    }
  }

  override fun onPlayerError(error: PlaybackException) {
    super.onPlayerError(error)
    error.cause.toString()
  }
}
