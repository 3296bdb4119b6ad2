package app.videoframes

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import kgs.com.videoreel.models.ReelVideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.reel.ReelController
import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.PriorityBlockingQueue

/**
 * Holds one video's request queue, priority map and decode source; the coroutine starts in the
 * constructor.
 */
class VideoDecodeSession {
    val frameCounts: Serializable?
    var job: Any?=null
    var released=false
    val queue: Any?
    val config: Any?
    val videoInfo: Any?
    var extra: Any?=null
    val scope: CoroutineScope

    constructor(x:ReelVideoInfo?, c:ReelController?, mode:Boolean){
        videoInfo=x
        config=c
        // Initial capacity 20; ordering comes from FrameRequestOrder.
        queue= PriorityBlockingQueue<FrameRequest>(20, FrameRequestOrder)
        frameCounts = HashMap<Int, Int>()
        scope = CoroutineScope(Dispatchers.IO)
        // The flag picks which loop body runs on the IO scope.
        if(mode) (scope as CoroutineScope).launch(block = AutoSyncLambda(this)
        ) else (scope as CoroutineScope).launch(block = SyncLambdaOn(this)
        ) }
    fun submit(request: FrameRequest, callback: suspend (Bitmap) -> Unit){
        (scope as CoroutineScope).launch {
            cacheLookupJob(this@VideoDecodeSession, request, callback)
        }
    }

    /** The listeners of the frames asked through [requestFrames], until their decoded frame comes (main thread). */
    val listeners = HashMap<FrameRequest, (Bitmap, Boolean) -> Any?>()

    /**
     * Asks [request]'s frame for [listener] (the extractor's strip): the decode loop hands it a frame
     * decoded before for that time, or a nearby one (false) before the decoded one (true).
     */
    fun requestFrames(request: FrameRequest, listener: ((Bitmap, Boolean) -> Any?)?) {
        if (listener != null) listeners[request] = listener
        (queue as PriorityBlockingQueue<FrameRequest>).add(request)
    }

    companion object{
        // Reads the metadata value five times, keeping the last successful read
        @JvmStatic
        fun extractMetadata(i:Int,s:String?): String {
            // Returns "0" when all five reads fail, so the toInt callers see zero rather than an
            // exception.
            var s1="0"
            for(re in 0..4){
                val retriever = MediaMetadataRetriever()
                s1=try{
                    retriever.setDataSource(s)
                    // A null result throws here and counts as a failed attempt.
                    retriever.extractMetadata(i)!!
                }catch (e:Exception){continue}
                finally {
                    retriever.release()
                }
            }
            return s1
        }
    }
}
