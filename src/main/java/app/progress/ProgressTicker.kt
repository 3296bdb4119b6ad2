package app.progress

import android.os.Handler
import android.os.Looper
import app.player.PreviewPlayer

/**
 * Tells a player's listener where it stands, five times a second on the main thread, from [start] to [stop]. [kind] 2
 * is a [PreviewPlayer], whose listener hears its position and length in milliseconds.
 */
class ProgressTicker(private val target: Any, private val kind: Int) : Runnable {
    private val handler = Handler(Looper.getMainLooper())

    fun start() {
        handler.post(this)
    }

    fun stop() {
        handler.removeCallbacks(this)
    }

    override fun run() {
        when (kind) {
            2 -> {
                val player = target as PreviewPlayer
                player.listener.onProgress(player.positionMs, player.durationMs)
            }
        }
        handler.postDelayed(this, 200L)
    }
}
