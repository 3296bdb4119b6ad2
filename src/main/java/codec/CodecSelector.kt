package codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList

/** Finds the device's codecs. */
object CodecSelector {
    /**
     * The first decoder (or encoder, when [decoder] is false) for [mimeType]; with [preferHardware]
     * a hardware one comes first when there is one. Null when the device has none.
     */
    @JvmStatic
    fun findCodec(mimeType: String, decoder: Boolean, preferHardware: Boolean): MediaCodecInfo? {
        val candidates = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { info ->
            info.isEncoder != decoder && info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) }
        }
        val hardware = if (preferHardware) candidates.firstOrNull { !isSoftware(it.name) } else null
        return hardware ?: candidates.firstOrNull()
    }

    private fun isSoftware(name: String): Boolean =
        name.startsWith("OMX.google.") || name.startsWith("c2.android.") || name.contains(".sw.")
}
