package app.videoframes

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import kgs.com.videoreel.models.ReelVideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.reel.ReelController
import app.util.SwitchComparator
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
    val scope : Any?

    constructor(x:ReelVideoInfo?, c:ReelController?, mode:Boolean){
        videoInfo=x
        config=c
        // Initial capacity 20; ordering comes from SwitchComparator(7).
        queue= PriorityBlockingQueue<FrameRequest>(20, SwitchComparator(7))
        frameCounts = HashMap<Int, Int>()
        scope = CoroutineScope(Dispatchers.IO)
        // The flag picks which loop body runs on the IO scope.
        if(mode) (scope as CoroutineScope).launch(block = AutoSyncLambda(this)
        ) else (scope as CoroutineScope).launch(block = SyncLambdaOn(this)
        ) }
    constructor(e1:Any?, c:androidx.media3.exoplayer.analytics.k_2?, a:androidx.media3.exoplayer.analytics.k_2?, b:Any?, x:Boolean, f:String?, g:String?, h:String?){
        job=e1; config=c; queue=a; videoInfo=b; released=x; frameCounts=f; scope=g; extra=h }
    fun submit(request: FrameRequest, callback: suspend (Bitmap) -> Unit){
        (scope as CoroutineScope).launch {
            cacheLookupJob(this@VideoDecodeSession, request, callback)
        }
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
