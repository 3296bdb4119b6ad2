package app.denoise

import android.media.audiofx.DynamicsProcessing

/**
 * Mutes one player by its audio session: a DynamicsProcessing effect on the session drops its
 * input gain far down while [isMuted]. Where the device gives no such effect, nothing is muted.
 */
class AudioGainController(audioSessionId: Int) {
    private var effect: DynamicsProcessing? = try {
        DynamicsProcessing(0, audioSessionId, null).apply { enabled = true }
    } catch (e: RuntimeException) {
        null
    }

    var isMuted: Boolean = false
        set(value) {
            field = value
            try {
                effect?.setInputGainAllChannelsTo(if (value) MUTED_DB else 0f)
            } catch (e: RuntimeException) {
            }
        }

    fun release() {
        effect?.release()
        effect = null
    }

    private companion object {
        const val MUTED_DB = -96f
    }
}
