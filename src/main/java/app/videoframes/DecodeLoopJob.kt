/*
 * Runs a session's decode loop on the caller's coroutine. The first pass builds the frame source,
 * sizing the extractor from the video's metadata and frameSize, and makes sure
 * PatternViewHolder.caches holds an LruBitmapCache for the video. Each pass then polls one
 * request, drops it if a higher priority was recorded for its index, and serves it from the bitmap
 * cache, then FrameSource's stored frames, then a fresh decode. Results are published on the main
 * thread only when shouldUpdate is set.
 */
package app.videoframes

import app.videoframes.VideoDecodeSession.Companion.extractMetadata
import framesource.FrameSource
import java.util.TreeSet
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import kgs.com.videoreel.models.ReelVideoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun decodeLoopJob(owner: VideoDecodeSession) {
    while (true) {
        // Only the released flag ends the loop; an empty queue is waited on 10 ms at a time.
        if (owner.released) break

        // The setup runs while job is null; it sets job, so later passes skip it.
        if(owner.job==null) {
            val source = owner.videoInfo as ReelVideoInfo
            var height = source.frameSize
            // 18: video width, 19: video height, 24: video rotation
            var width = extractMetadata( 18, source.path). toInt()
            var width2 = extractMetadata( 19, source.path). toInt()
            val previewOrientation=extractMetadata( 24, source.path). toInt()
            // Afterwards width2 is the displayed width and width the displayed height, since a 90
            // or 270 rotation already swaps the stored pair.
            if (previewOrientation != 90 && previewOrientation != 270) {
                val t = width2
                width2 = width
                width = t
            }
            // frameSize becomes the shorter side and the other side keeps the aspect: displayed
            // 1920x1080 with frameSize 200 takes the else branch, giving 1920*200/1080 = 355, so
            // the extractor gets w=355, h=200.
            val otherSide: Int
            if (width > width2) otherSide = width * height / width2
            else {
                otherSide = height
                height = width2 * height / width
            }
            // Mode 0 uses the FrameSession decoder; a ClientSettings from its setup falls back to
            // mode 1, the MediaMetadataRetriever.
            val extractor = try {
                FrameExtractor(source.path, height, otherSide,0)
            } catch (e: ClientSettings) {
                FrameExtractor(source.path, height, otherSide,1)
            }
            owner.job= FrameSource(extractor , 18)

            PatternViewHolder.caches.let {
                val key = source.uniqueId
                if (it.containsKey(key)) it[key]!!.let {
                    synchronized(it) {  }
                } else {
                    // A quarter of the heap limit in bytes, at most Int.MAX_VALUE.
                    // The require catches a non-positive size.
                    val maxMemory = minOf(Runtime.getRuntime().maxMemory() / 4, Int.MAX_VALUE.toLong()).toInt()
                    // The access-ordered LinkedHashMap gives least-recently-used eviction, and the
                    // TreeSet serves nearest-time lookups.
                    LruBitmapCache().apply {
                        this.keys = TreeSet()
                        require(maxMemory > 0) { "maxSize <= 0" }
                        this.maxSize = maxMemory
                        this.map = LinkedHashMap(0, 0.75f, true)
                    }.let { v -> it[key]= v }
                }
            }
        }

        val req1 = (owner.queue as PriorityBlockingQueue<FrameRequest>).poll(10, TimeUnit.MILLISECONDS)

        // Skip requests superseded by a higher priority for the same index
        if (req1 != null && (owner.frameCounts as HashMap<Int, Int>).containsKey(req1.index) && (owner.frameCounts as HashMap<Int, Int>)[req1.index]!! > req1.priority)
            continue

        // Records this priority for the index: after priority 5 for index 3, a later priority-4
        // request for index 3 is skipped, while 5 or 6 still passes.
        req1?.let{ (owner.frameCounts as HashMap<Int, Int>)[it.index] = it.priority }

        // A timed-out poll gives null and restarts the loop.
        val req = req1 ?: continue

        val cachedFrame = owner.job?.run{
            PatternViewHolder.cacheFor( req.videoUniqueId )?.run{
                get(req.presentationTimeUs)
            }
        }
        // A bitmap-cache hit ends the pass without decoding, even when nothing is published.
        if (cachedFrame != null) {
            if (req.shouldUpdate) {
                withContext(Dispatchers.Main, PublishCachedFrame (owner, cachedFrame, req))
            }
            continue
        }

        var frame = owner.job?.run{FrameSource.cachedFrame(req.presentationTimeUs, req.videoUniqueId)}
        // A stored-frame hit does not end the pass; the decode below still runs.
        if (frame != null) {
            if (req.shouldUpdate) {
                withContext(Dispatchers.Main, PublishStoredFrame(owner, frame, req))
            }
        }


        val vaport= (owner.job as FrameSource?)?.getFrame(req)

        if (vaport != null && req.shouldUpdate) {
            withContext(Dispatchers.Main, PublishDecodedFrame(owner, vaport, req))
        }

    }

}
