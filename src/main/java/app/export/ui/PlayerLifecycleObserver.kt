/*
 * Pauses the ExoPlayer when the observed lifecycle reaches ON_PAUSE and ignores every other event;
 * both values of i behave the same, and nothing here resumes playback on a later event.
 */
package app.export.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class PlayerLifecycleObserver(private val player: ExoPlayer, private val i: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (i) {
            0 -> {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    player.pause()
                }
            }
            else -> {
                if (event == Lifecycle.Event.ON_PAUSE) {
                    player.pause()
                }
            }
        }
    }
}
