package app.run.device

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A test clip on the stand-in device: an AVC video track of [frames] frames at 30 fps (each
 * sample's bytes name its frame, "frame 007"; every tenth is a sync frame) and, with [audio], a
 * 44.1 kHz stereo PCM track whose level steps up every quarter second; the device's codecs.
 */
class DeviceClip(val frames: Int = 60, val audio: Boolean = true, val toneHz: Int = 0) {
    val durationUs = frames * FRAME_US

    fun frameBytes(index: Int): ByteArray = "frame %03d".format(index).toByteArray()

    /** The frame whose picture [bitmap] holds, as the device's GPU read it back (null for none of the clip's). */
    fun frameIn(bitmap: Bitmap): Int? {
        val pixels = ByteBuffer.allocate(bitmap.byteCount).also { bitmap.copyPixelsToBuffer(it) }.array()
        return (0 until frames).firstOrNull { frameBytes(it).contentEquals(pixels.copyOf(frameBytes(it).size)) }
    }

    /** The PCM level of audio frame [frame] (both channels). */
    fun level(frame: Int): Int = 1000 * (frame / (RATE / 4) + 1)

    /** Audio frame [frame]: the level, or a tone of that amplitude when [toneHz] is set. */
    fun sample(frame: Int): Int = if (toneHz == 0) level(frame) else Math.round(level(frame) * Math.sin(2 * Math.PI * toneHz * frame / RATE)).toInt()

    fun tracks(): Array<DeviceExtractor.Track> {
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64).apply {
            setLong(MediaFormat.KEY_DURATION, durationUs)
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        }
        val tracks = mutableListOf(
            DeviceExtractor.Track(video, List(frames) { DeviceExtractor.Sample(frameBytes(it), it * FRAME_US, it % 10 == 0) }),
        )
        if (audio) {
            val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 2).apply {
                setLong(MediaFormat.KEY_DURATION, durationUs)
            }
            val total = (durationUs * RATE / 1_000_000L).toInt()
            val samples = (0 until total step BLOCK).map { first ->
                val count = minOf(BLOCK, total - first)
                val pcm = ByteBuffer.allocate(count * 4).order(ByteOrder.LITTLE_ENDIAN)
                for (f in first until first + count) repeat(2) { pcm.putShort(sample(f).toShort()) }
                DeviceExtractor.Sample(pcm.array(), first * 1_000_000L / RATE, true)
            }
            tracks += DeviceExtractor.Track(format, samples)
        }
        return tracks.toTypedArray()
    }

    /** Puts the clip on the device at [path] (and, when given, behind the content [uri]). */
    fun register(context: Context, path: String, uri: Uri? = null) {
        DeviceExtractor.register(DataSource.toDataSource(path), *tracks())
        if (uri != null) DeviceExtractor.register(DataSource.toDataSource(context, uri, null), *tracks())
        val meta = mapOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to (durationUs / 1000).toString(),
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
        ) + if (audio) mapOf(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes") else emptyMap()
        meta.forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(path, key, value) }
    }

    companion object {
        const val RATE = 44100
        const val FRAME_US = 1_000_000L / 30
        /** PCM frames a sample: 512 bytes, what the device's codec buffers hold. */
        const val BLOCK = 128

        /** [pcm] (16-bit stereo at RATE) as a track of [mime] whose samples hold BLOCK frames each. */
        fun soundTrack(mime: String, pcm: ByteArray): DeviceExtractor.Track {
            val format = MediaFormat.createAudioFormat(mime, RATE, 2)
            format.setLong(MediaFormat.KEY_DURATION, pcm.size / 4 * 1_000_000L / RATE)
            return DeviceExtractor.Track(format, (pcm.indices step BLOCK * 4).map {
                DeviceExtractor.Sample(pcm.copyOfRange(it, minOf(it + BLOCK * 4, pcm.size)), it / 4 * 1_000_000L / RATE, true)
            })
        }

        /** The device's codecs: a hardware AVC decoder and encoder, the platform's AAC encoder and decoder. */
        fun installCodecs() {
            ShadowMediaCodecList.reset()
            fun codec(name: String, encoder: Boolean, format: MediaFormat) = ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(encoder)
                        .setProfileLevels(emptyArray()).apply {
                            if (format.getString(MediaFormat.KEY_MIME)!!.startsWith("video/")) {
                                setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                            }
                        }
                        .build(),
                ).build(),
            )
            val avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)
            val aac = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, RATE, 2)
            codec("c2.device.avc.decoder", false, avc)
            codec("c2.device.avc.encoder", true, avc)
            codec("OMX.google.aac.encoder", true, aac)
            codec("OMX.google.aac.decoder", false, aac)
        }
    }
}
