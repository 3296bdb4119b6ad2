package app.export

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The save screen's remux of a de-noised video (run on its own thread by muxing.MuxerRunnable):
 * the video track of [videoPath] is copied sample by sample, and in place of its sound the
 * de-noised audio of [audioPath] is decoded, played at [volume] (1 keeps it as it is) and encoded
 * to AAC, into one MPEG-4 file at [outputPath]. The callback hears progress in percent, then
 * success, or failure, in which case the unfinished file is deleted.
 */
class VideoAudioMuxer(
    val videoPath: String,
    val audioPath: String,
    val outputPath: String,
    val volume: Float,
    val callback: WatermarkCallback,
) {
    var thread: Thread? = null

    @Volatile
    var isCancelled = false

    private val info = MediaCodec.BufferInfo()
    private val pcmInfo = MediaCodec.BufferInfo()
    private lateinit var muxer: MediaMuxer
    private var videoTrack = -1
    private var audioTrack = -1
    private var lastPercent = -1
    private var muxerStarted = false
    private var encoded = false

    fun remux() {
        val video = MediaExtractor()
        val audio = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        val ok = try {
            video.setDataSource(videoPath)
            val videoIndex = findTrack(video, "video/")
            check(videoIndex >= 0) { "no video track in $videoPath" }
            video.selectTrack(videoIndex)
            val videoFormat = video.getTrackFormat(videoIndex)
            audio.setDataSource(audioPath)
            val audioIndex = findTrack(audio, "audio/")
            check(audioIndex >= 0) { "no audio track in $audioPath" }
            audio.selectTrack(audioIndex)
            val audioFormat = audio.getTrackFormat(audioIndex)
            val durationUs = if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) audioFormat.getLong(MediaFormat.KEY_DURATION) else 0L

            decoder = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME)!!)
            decoder.apply {
                configure(audioFormat, null, null, 0)
                start()
            }
            val aac = MediaFormat.createAudioFormat(
                MediaFormat.MIMETYPE_AUDIO_AAC,
                audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
            )
            aac.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            aac.setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            encoder.apply {
                configure(aac, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION))
            }
            videoTrack = muxer.addTrack(videoFormat)

            // The audio's track is only known once the encoder tells its format: then the muxer
            // starts and takes the whole video track, and the encoded sound follows.
            var inputDone = false
            var decoded = false
            while (!encoded) {
                if (isCancelled) throw InterruptedException("canceled")
                if (!inputDone) inputDone = feed(audio, decoder)
                if (!decoded) decoded = transcode(decoder, encoder, video, videoFormat)
                drain(encoder, video, videoFormat, durationUs)
            }
            check(muxerStarted) { "no audio was encoded" }
            muxer.stop()
            true
        } catch (e: Exception) {
            false
        } finally {
            runCatching { decoder?.release() }
            runCatching { encoder?.release() }
            runCatching { video.release() }
            runCatching { audio.release() }
            if (::muxer.isInitialized) runCatching { muxer.release() }
        }
        if (ok) {
            report(100)
            callback.onSuccess()
        } else {
            File(outputPath).delete()
            callback.onFailure()
        }
    }

    /** Queues the extractor's next sample into the decoder; true once the end of stream is queued. */
    private fun feed(extractor: MediaExtractor, decoder: MediaCodec): Boolean {
        val index = decoder.dequeueInputBuffer(TIMEOUT_US)
        if (index < 0) return false
        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
        if (size < 0) {
            decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            return true
        }
        decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
        extractor.advance()
        return false
    }

    /**
     * Takes one buffer of decoded 16-bit PCM, plays it at the volume (clipped to the 16-bit range)
     * and queues it into the encoder with its time; true once the end of stream is passed on.
     */
    private fun transcode(decoder: MediaCodec, encoder: MediaCodec, video: MediaExtractor, videoFormat: MediaFormat): Boolean {
        val index = decoder.dequeueOutputBuffer(pcmInfo, TIMEOUT_US)
        if (index < 0) return false
        val end = pcmInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
        val timeUs = pcmInfo.presentationTimeUs
        val pcm = decoder.getOutputBuffer(index)!!
        pcm.position(pcmInfo.offset).limit(pcmInfo.offset + pcmInfo.size)
        val samples = pcm.slice().order(ByteOrder.nativeOrder()).asShortBuffer()
        val pcmFormat = decoder.outputFormat
        val channels = pcmFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val sampleRate = pcmFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        var queued = false
        while (!queued) {
            val input = encoder.dequeueInputBuffer(TIMEOUT_US)
            if (input < 0) {
                // The encoder frees its input as its output is taken.
                drain(encoder, video, videoFormat, 0L)
                continue
            }
            val buffer: ByteBuffer = encoder.getInputBuffer(input)!!
            buffer.clear()
            buffer.order(ByteOrder.nativeOrder())
            val chunkUs = timeUs + samples.position() / channels * 1_000_000L / sampleRate
            val count = minOf(samples.remaining(), buffer.remaining() / 2)
            repeat(count) {
                buffer.putShort((samples.get() * volume).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
            }
            queued = !samples.hasRemaining()
            val flags = if (queued && end) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
            encoder.queueInputBuffer(input, 0, count * 2, chunkUs, flags)
        }
        decoder.releaseOutputBuffer(index, false)
        return end
    }

    /** Takes one buffer of the encoder's output to the muxer, starting the muxer on the encoder's format. */
    private fun drain(encoder: MediaCodec, video: MediaExtractor, videoFormat: MediaFormat, durationUs: Long) {
        val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            audioTrack = muxer.addTrack(encoder.outputFormat)
            muxer.start()
            muxerStarted = true
            copyVideo(video, videoFormat)
        } else if (index >= 0) {
            val config = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
            if (!config && info.size > 0 && muxerStarted) {
                val output = encoder.getOutputBuffer(index)!!
                output.position(info.offset).limit(info.offset + info.size)
                muxer.writeSampleData(audioTrack, output, info)
                if (durationUs > 0) report((50 + 49 * info.presentationTimeUs / durationUs).toInt().coerceIn(50, 99))
            }
            encoded = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
            encoder.releaseOutputBuffer(index, false)
        }
    }

    /** Writes every sample of the video track as it is, with its time and sync flag: the first half of the progress. */
    private fun copyVideo(video: MediaExtractor, format: MediaFormat) {
        val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
        val buffer = ByteBuffer.allocateDirect(VIDEO_BUFFER)
        val sample = MediaCodec.BufferInfo()
        while (true) {
            if (isCancelled) throw InterruptedException("canceled")
            buffer.clear()
            val size = video.readSampleData(buffer, 0)
            if (size < 0) break
            val flags = if (video.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
            sample.set(0, size, video.sampleTime, flags)
            muxer.writeSampleData(videoTrack, buffer, sample)
            if (durationUs > 0) report((50 * video.sampleTime / durationUs).toInt().coerceIn(0, 50))
            video.advance()
        }
    }

    private fun report(percent: Int) {
        if (percent != lastPercent) {
            lastPercent = percent
            callback.onProgress2(percent)
        }
    }

    companion object {
        const val TIMEOUT_US = 10_000L
        const val VIDEO_BUFFER = 4 * 1024 * 1024

        /** The first track whose type starts with [prefix] ("video/", "audio/"), or -1. */
        fun findTrack(extractor: MediaExtractor, prefix: String): Int =
            (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(prefix) == true
            } ?: -1
    }
}
