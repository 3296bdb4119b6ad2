package framesource

import android.graphics.Bitmap
import app.codec.CodecSelector
import app.videoframes.FrameRequest
import app.videoframes.PatternViewHolder

/**
 * The decode loop's source of one video's frames: it decodes with [extractor] and keeps each frame in the
 * video's memory cache (PatternViewHolder), where [cachedFrame] finds the nearest one to stand in for a frame
 * still to be decoded. The loop builds it as [kind] 18, the one kind there is.
 */
class FrameSource(val extractor: CodecSelector, val kind: Int) {

    fun getFrame(request: FrameRequest): Bitmap? {
        val frame = extractor.getFrame(request) ?: return null
        PatternViewHolder.cacheFor(request.videoUniqueId)?.put(request.presentationTimeUs, frame)
        return frame
    }

    fun release(notifyOnFinish: Boolean) {
        extractor.release2(notifyOnFinish)
    }

    companion object {
        /** The frame decoded nearest to [timeUs] of the video [videoUniqueId], if any. */
        @JvmStatic
        fun cachedFrame(timeUs: Long, videoUniqueId: String): Bitmap? =
            PatternViewHolder.cacheFor(videoUniqueId)?.nearest(timeUs)
    }
}
