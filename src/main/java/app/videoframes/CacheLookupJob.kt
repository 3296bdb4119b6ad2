/*
 * Looks up a requested frame first in the video's bitmap cache and then in FrameSource's stored
 * frames, running the delivery on the main thread on a hit. Both lookups run only once the session
 * has a frame source in job. A bitmap-cache hit returns at once; every other path queues the
 * request for the decode loop.
 */
package app.videoframes

import android.graphics.Bitmap
import framesource.FrameSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.PriorityBlockingQueue

suspend fun cacheLookupJob(owner: VideoDecodeSession, request: FrameRequest, callback: suspend (Bitmap) -> Unit) {
    val key = request.presentationTimeUs
    val videoKey = request.videoUniqueId

    val cachedThumb = owner.job?.run{
        PatternViewHolder.cacheFor( videoKey )?.run{
            get(key)
        }
    }
    if(cachedThumb!=null){
        withContext(Dispatchers.Main, DeliverCachedFrame(callback, cachedThumb))
        return
    }

    // A stored-frame hit is delivered, but the request is still queued below.
    val cached6= owner.job?.run{ FrameSource.cachedFrame(key,videoKey) }
    if(cached6!=null){
        withContext(Dispatchers.Main, DeliverStoredFrame(callback, cached6))
    }
    (owner.queue as PriorityBlockingQueue<FrameRequest>).add(request)
}
