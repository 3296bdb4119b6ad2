/*
 * run raises AdUtils.running and activity.isStarted, then calls reverse. On success it records the
 * output path in AppState and posts EditorTask kind 0. On any exception it deletes the output and
 * posts ActivityTask kind 8. Either way it clears both flags. reverse scans the clip once, then
 * walks its key-frame groups from last to first: decodeGroup decodes one group into byte arrays,
 * and encode feeds them to the AVC encoder, whose drain writes to the muxer. The fields info,
 * muxerTrack and encoderEnded are shared by these steps, and encoderEnded is never reset, so each
 * instance reverses one clip.
 */
package tasks

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import app.adsutil.AdUtils
import app.export.VideoAudioMuxer
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import common.ActivityTask
import java.io.File
import trim.EditorTask
import trim.ProgressUpdateTask

/**
 * The AI editor's reverse ([kind] 6, run on the editor's revert thread): writes the video of the editor's clip
 * backwards into [output] (each key-frame group decoded, then its frames encoded last first at the mirrored
 * times), shows its progress, and has the editor play the reversed copy. A failure, or the progress panel's
 * cancel (which clears AdUtils.running and interrupts the thread), deletes the file and takes the panel away.
 */
class ReverseVideoTask(val kind: Int, val activity: VideoTrimWithAiActivity, val flag: Boolean, val output: File) : Runnable {
    /**
     * Reused by decodeGroup and drain; they run one after the other on this thread, so each read
     * follows its own dequeue.
     */
    private val info = MediaCodec.BufferInfo()
    /**
     * Stays -1 until the encoder reports its output format; drain writes nothing and reverse skips
     * muxer.stop while it is -1.
     */
    private var muxerTrack = -1
    /**
     * Set once the encoder outputs its end-of-stream buffer; it ends every later drain loop.
     */
    private var encoderEnded = false

    override fun run() {
        // checkCancelled reads this flag, so a cancel that clears it stops the work at the next
        // frame.
        AdUtils.running = true
        activity.isStarted = true
        try {
            // A null filePath throws here and takes the failure path below.
            reverse(activity.filePath!!)
            AppState.INSTANCE.reversedVideoPath = output.absolutePath
            activity.runOnUiThread(EditorTask(activity, 0))
        } catch (e: Exception) {
            // The cancel's InterruptedException is an Exception too, so a cancelled reverse also
            // leaves no partial file.
            output.delete()
            activity.runOnUiThread(ActivityTask(activity, 8))
        } finally {
            activity.isStarted = false
            AdUtils.running = false
        }
    }

    /**
     * Called once per decode loop pass and once per encoded frame, so a cancel is noticed within
     * about one frame.
     */
    private fun checkCancelled() {
        if (!AdUtils.running || Thread.currentThread().isInterrupted) throw InterruptedException("reverse cancelled")
    }

    private fun reverse(path: String) {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(path)
            val track = VideoAudioMuxer.findTrack(extractor, "video/")
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            // Each frame's time, and where each key-frame group starts.
            val times = ArrayList<Long>()
            val groups = ArrayList<Long>()
            while (extractor.sampleTime >= 0) {
                // The first sample always opens a group, even without the sync flag, so groups is
                // never empty when times is not. For example, sync samples at 0 and 1_000_000 give
                // groups [0, 1_000_000].
                if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0 || groups.isEmpty()) groups += extractor.sampleTime
                times += extractor.sampleTime
                extractor.advance()
            }
            // Each frame is written at lastUs - timeUs. With times 0, 33_333, ..., 1_966_666, the
            // last frame goes to 0 and the first goes to 1_966_666.
            val lastUs = times.maxOrNull() ?: throw IllegalStateException("no video frames")
            val width = format.getInteger(MediaFormat.KEY_WIDTH)
            val height = format.getInteger(MediaFormat.KEY_HEIGHT)
            val frameRate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getInteger(MediaFormat.KEY_FRAME_RATE) else 30

            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            // No surface is given, so decoded frames come back as byte buffers, which decodeGroup
            // copies out.
            decoder.configure(format, null, null, 0)
            decoder.start()
            val encoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
            // The encoder takes the decoder's output bytes as they are, in a flexible YUV 4:2:0
            // layout.
            encoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            // Four bits per pixel per second: 1280 x 720 gives 3_686_400 bit/s.
            encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
            encoderFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
            encoderFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.start()
            muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The source's rotation is kept as the output's orientation hint.
            if (format.containsKey(MediaFormat.KEY_ROTATION)) muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION))
            var done = 0
            for (g in groups.indices.reversed()) {
                // A group ends where the next one starts; the last group runs to the end of the
                // stream.
                val end = if (g + 1 < groups.size) groups[g + 1] else Long.MAX_VALUE
                extractor.seekTo(groups[g], MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                // Every frame of one group is held in memory at once, so memory grows with group
                // length and picture size.
                val pictures = decodeGroup(extractor, decoder, end)
                for ((timeUs, picture) in pictures.asReversed()) {
                    checkCancelled()
                    encode(encoder, muxer, picture, lastUs - timeUs, false)
                    done++
                    activity.runOnUiThread(ProgressUpdateTask(activity, done.toFloat() / times.size))
                }
            }
            // Sends end of stream and drains until the encoder has emitted everything.
            encode(encoder, muxer, null, 0L, true)
        } finally {
            extractor.release()
            decoder?.release()
            encoder?.release()
            // Only a muxer that was started (a track was added) is stopped.
            if (muxerTrack >= 0) muxer?.stop()
            muxer?.release()
        }
    }

    /** The pictures of the group the extractor stands at (up to the time [end]), in time order. */
    private fun decodeGroup(extractor: MediaExtractor, decoder: MediaCodec, end: Long): List<Pair<Long, ByteArray>> {
        // Flushing drops the previous group's codec state before input from the new seek position
        // is queued.
        decoder.flush()
        val pictures = ArrayList<Pair<Long, ByteArray>>()
        var inputEnded = false
        while (true) {
            checkCancelled()
            if (!inputEnded) {
                val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                if (index >= 0) {
                    val time = extractor.sampleTime
                    // Reaching the next group's first sample, or the end of the file, closes the
                    // input so the decoder releases every frame it still holds.
                    if (time < 0 || time >= end) {
                        decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputEnded = true
                    } else {
                        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        decoder.queueInputBuffer(index, 0, size, time, 0)
                        extractor.advance()
                    }
                }
            }
            val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
            if (index >= 0) {
                // Output buffers with no data, such as a bare end-of-stream buffer, are skipped.
                if (info.size > 0) {
                    val buffer = decoder.getOutputBuffer(index)!!
                    buffer.limit(info.offset + info.size).position(info.offset)
                    val picture = ByteArray(info.size)
                    buffer.get(picture)
                    pictures += info.presentationTimeUs to picture
                }
                decoder.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
        }
        // Sorting by presentation time makes the reversal follow the frames' times, not the
        // decoder's output order.
        pictures.sortBy { it.first }
        return pictures
    }

    /** Queues [picture] at [timeUs] (or, with [end], the end of the stream) and moves what is encoded to the muxer. */
    private fun encode(encoder: MediaCodec, muxer: MediaMuxer, picture: ByteArray?, timeUs: Long, end: Boolean) {
        var queued = false
        // Retries until an input buffer frees up, draining between tries so the encoder can hand
        // buffers back.
        while (!queued) {
            val index = encoder.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) {
                if (end) {
                    encoder.queueInputBuffer(index, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    // A picture larger than the input buffer makes put throw, which run treats as
                    // a failure.
                    encoder.getInputBuffer(index)!!.apply { clear() }.put(picture!!)
                    encoder.queueInputBuffer(index, 0, picture.size, timeUs, 0)
                }
                queued = true
            }
            drain(encoder, muxer, false)
        }
        if (end) drain(encoder, muxer, true)
    }

    private fun drain(encoder: MediaCodec, muxer: MediaMuxer, untilEnd: Boolean) {
        while (!encoderEnded) {
            val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
            // Adding the track and starting the muxer both happen here, before any sample can be
            // written.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxerTrack = muxer.addTrack(encoder.outputFormat)
                muxer.start()
            } else if (index >= 0) {
                val config = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                // Codec-config buffers are not written as samples; the track format added at start
                // carries them.
                if (!config && info.size > 0 && muxerTrack >= 0) {
                    val buffer = encoder.getOutputBuffer(index)!!
                    buffer.limit(info.offset + info.size).position(info.offset)
                    muxer.writeSampleData(muxerTrack, buffer, info)
                }
                encoder.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) encoderEnded = true
            } else if (!untilEnd) {
                return
            }
        }
    }

    private companion object {
        /**
         * Each dequeue waits at most 10 ms.
         */
        const val TIMEOUT_US = 10_000L
    }
}
