/*
 * Releases the given ExoPlayer as soon as any playback error is reported to this listener.
 */
package app.listeners

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class PlayerErrorListener(val player: ExoPlayer) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        player.release()
    }
}
