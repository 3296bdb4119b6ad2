package player

import android.media.MediaPlayer
import com.cyvitix.save.SaveActivity

/** Player of the save screen's result (kind 1): once prepared, the screen learns its length. */
class AudioPreparedListener(private val activity: SaveActivity, private val kind: Int) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        activity.updateUiState(activity.currentUiState().copy(audioDurationMs = player.duration))
    }
}
