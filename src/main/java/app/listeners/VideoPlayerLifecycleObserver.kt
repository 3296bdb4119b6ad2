/*
 * Ties an ExoPlayer's lifetime to the activity's start and stop. onStart does nothing on low-RAM
 * devices; otherwise it posts a DeferredTask, built with the owner and this observer, to the
 * texture view's queue. onStop records the playback position, then releases and clears the player.
 * The player and savedPosition fields are public and are the state this observer carries between
 * the two callbacks.
 */
package app.listeners

import android.app.ActivityManager
import android.content.Context
import android.view.TextureView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.cyvitix.addmusictovideos.activities.MainActivity
import tasks.DeferredTask

class VideoPlayerLifecycleObserver(
    val activity: MainActivity,
    val textureView: TextureView
) : DefaultLifecycleObserver {
    var player: ExoPlayer? = null

    var savedPosition: Long = 0L

    override fun onStart(owner: LifecycleOwner) {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (am.isLowRamDevice) return
        // Posting to the texture view defers the task until that view's message queue runs it,
        // after the current start callback returns.
        textureView.post(DeferredTask(1, owner, this))
    }

    override fun onStop(owner: LifecycleOwner) {
        // The position is read before release, and it is kept across the stop while the player
        // itself is dropped.
        player?.let { savedPosition = it.currentPosition }
        player?.release()
        player = null
    }
}
