/*
 * Builds a muted, looping ExoPlayer for the landing screen's raw bg video on the observer's
 * texture view and resumes it at the observer's saved position. It does this only if the owner is
 * still started and the observer has no player yet; the observer then keeps the player.
 */
package tasks

import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.listeners.VideoPlayerLifecycleObserver
import com.cyvitix.addmusictovideos.R

/** Work posted for later, by [kind]: 1 starts the landing screen's background video for [observer]. */
class DeferredTask(val kind: Int, val owner: LifecycleOwner, val observer: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // Kind 1 requires a VideoPlayerLifecycleObserver; any other observer makes this
                // cast throw.
                val videoObserver = observer as VideoPlayerLifecycleObserver
                // Stopped again before the post ran, or already playing: nothing to start.
                if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || videoObserver.player != null) return
                val activity = videoObserver.activity
                val player = ExoPlayer.Builder(activity).build()
                player.setVideoTextureView(videoObserver.textureView)
                player.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://${activity.packageName}/${R.raw.bg}")))
                player.repeatMode = Player.REPEAT_MODE_ONE
                player.volume = 0f
                // The seek is queued before prepare, so playback starts at savedPosition and not
                // at zero.
                player.seekTo(videoObserver.savedPosition)
                player.playWhenReady = true
                player.prepare()
                // Storing the player makes a later run of this task return early, so the observer
                // holds one player at a time.
                videoObserver.player = player
            }
        }
    }
}
