package codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.util.Log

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

    /** Logs the codec's name and, for video, the sizes it takes; a codec that can't tell is skipped. */
    @JvmStatic
    fun logCodecCapabilities(codec: MediaCodec, mimeType: String) {
        val capabilities = try {
            codec.codecInfo.getCapabilitiesForType(mimeType)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val video = capabilities.videoCapabilities
        Log.d("CodecSelector", codec.name + " " + mimeType +
            if (video != null) " widths " + video.supportedWidths + " heights " + video.supportedHeights else "")
    }

    private fun isSoftware(name: String): Boolean =
        name.startsWith("OMX.google.") || name.startsWith("c2.android.") || name.contains(".sw.")
}
