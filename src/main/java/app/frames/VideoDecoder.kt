/*
 * Wraps a MediaExtractor and MediaCodec pair that decodes the first video track of a file onto a
 * Surface. prepare opens path, selects the track, picks a decoder through findCodec and starts it.
 * FrameSeekTask then drives extractor and codec directly, using inputDone across its loops. path
 * and surface must be set before prepare, and release frees both objects so prepare can run again.
 */
package app.frames

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.view.Surface
import java.io.IOException

internal class VideoDecoder {
    var extractor: MediaExtractor? = null
    var codec: MediaCodec? = null
    var surface: Surface? = null
    var path: String? = null
    /**
     * prepare leaves this unchanged when no track is video, so callers set -1 first to detect that
     * case.
     */
    var trackIndex: Int = 0
    /**
     * Set once an end-of-stream input buffer has been queued; FrameSeekTask clears it at the start
     * of each seek.
     */
    var inputDone: Boolean = false

    fun prepare(): Boolean {
        val surface = this.surface
        // extractor
        val extractor = MediaExtractor()
        this.extractor = extractor
        try {
            extractor.setDataSource(this.path!!)
        } catch (e: IOException) {
            e.printStackTrace()
            // A file that cannot be opened returns false before any codec is built.
            return false
        }

        for (trackIndex in 0 until this.extractor!!.getTrackCount()) {
            val s = this.extractor!!.getTrackFormat(trackIndex).getString(MediaFormat.KEY_MIME)
            // The first track whose MIME type starts with video/ wins, and a track without a MIME
            // string fails the !!.
            if (s!!.startsWith("video/")) {
                this.trackIndex = trackIndex
                break
            }
        }
        if (this.trackIndex < 0)
            return false
        extractor.selectTrack(this.trackIndex)
        // init codec
        val format = this.extractor!!.getTrackFormat(this.trackIndex)
        val mime = format.getString(MediaFormat.KEY_MIME)
        var sw = false
        run {
            // probe whether a non-Google codec can be configured for this track
            var codec: MediaCodec? = null
            try {
                val m = format.getString(MediaFormat.KEY_MIME)
                // With forcesw=true, findCodec returns a codec without the OMX.google prefix. sw
                // becomes true only if such a codec exists, can be created and accepts this format
                // and surface. The probe codec is released either way.
                val ci = findCodec(m!!, true)
                codec = MediaCodec.createByCodecName(ci!!.getName())
                codec!!.configure(format, surface, null, 0)
                sw = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (codec != null)
                    codec!!.release()
            }
        }
        // With sw true the same kind of codec is chosen. Otherwise findCodec picks one with the
        // OMX.google prefix, and no match makes the !! throw.
        val mime_codec = findCodec(mime!!, sw)!!
        var codec: MediaCodec? = null
        try {
            codec = MediaCodec.createByCodecName(mime_codec.getName())
            this.codec = codec
        } catch (e: IOException) {
            this.codec = null
            throw RuntimeException("Failed to create decoder instance!")
        } catch (e: NullPointerException) {
            this.codec = null
            throw NullPointerException("mediacodecinfo.getname() failed " + mime_codec)
        }
        // configure
        if (codec != null) {
            codec!!.configure(format, surface, null, 0)
        }
        // start codec
        this.codec!!.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        if (this.codec != null)
            this.codec!!.start()
        return true
    }

    fun release() {
        // stop can throw IllegalStateException when the codec is not running. That exception is
        // ignored, and release still runs in finally.
        if (this.codec != null) try {
            this.codec!!.stop()
        } catch (e: IllegalStateException) {
        } finally {
            this.codec!!.release()
        }

        if (this.extractor != null)
            this.extractor!!.release()
    }

    companion object {

        /**
         * Scans all decoders in list order and returns the first one that supports mime and passes
         * the name filters, or null. For video, forcesw=true accepts only names without the
         * OMX.google prefix and skips names containing .sw., while forcesw=false accepts only
         * prefixed names. .secure names are skipped either way. For audio only prefixed names
         * pass, whatever forcesw is.
         */
        fun findCodec(mime: String, forcesw: Boolean): MediaCodecInfo? {
            var matching: MediaCodecInfo? = null
            for (codec in MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (codec.isEncoder()) {
                    continue
                }

                val types = codec.getSupportedTypes()
                val foundtype = types.size
                for (n in 0 until foundtype) {
                    if (types[n].equals(mime, ignoreCase = true)) {
                        if (mime.startsWith("video/")) {
                            // The ! binds to startsWith, so this reads (not prefixed) == forcesw.
                            // The empty then-branch keeps a match, and else skips it.
                            if (!codec.getName().startsWith("OMX.google") == forcesw) {

                            } else
                                continue
                            if (codec.getName().endsWith(".secure")) {
                                continue
                            } else if (codec.getName().contains(".sw.") && forcesw) {
                                continue
                            }
                        } else if (mime.startsWith("audio/")) {
                            if (codec.getName().startsWith("OMX.google")) {
                            } else
                                continue
                        }
                        if (types[n].equals(mime, ignoreCase = true)) {
                            matching = codec
                            break
                        }
                    }
                }
                // Stops scanning at the first match.
                if (matching != null) break
            }
            return matching
        }
    }
}
