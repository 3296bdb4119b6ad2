package app.core

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/** Media facts read through the platform player. */
object BaseResult {
    /**
     * The duration in milliseconds of the audio at [path], as the platform player reports it; a file
     * the player can't open throws IllegalStateException.
     */
    @JvmStatic
    fun durationOf(context: Context, path: String?): Long {
        val player = MediaPlayer.create(context, Uri.parse(path))
            ?: throw IllegalStateException("can't open $path")
        try {
            return player.duration.toLong()
        } finally {
            player.release()
        }
    }
}
