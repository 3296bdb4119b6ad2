package app.reminder

import android.media.MediaPlayer

/** Seeks on API 26 and above, where a player can land on the exact frame instead of the previous sync point. */
object MediaPlayerCompat {
    @JvmStatic
    fun seekTo(player: MediaPlayer, positionMs: Int) {
        player.seekTo(positionMs.toLong(), MediaPlayer.SEEK_CLOSEST)
    }
}
