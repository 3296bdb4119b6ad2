package app.media

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

internal class PlayerEventListener(private val owner: PlayerHolder) : Player.Listener {
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        owner.updatePlaybackState()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Rewind to the start once playback has ended
        if (playbackState == Player.STATE_ENDED) {
            // Pausing before seeking leaves the player at the start without restarting playback.
            owner.player?.pause()
            owner.player?.seekTo(0)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // The error is stored before the state is refreshed.
        owner.lastError = error
        owner.updatePlaybackState()
    }
}
