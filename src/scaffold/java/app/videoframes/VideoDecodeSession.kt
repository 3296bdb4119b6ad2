// SCAFFOLD (lead's temporary, until helper F's real app/videoframes lands): the members the reel calls.
package app.videoframes

import android.graphics.Bitmap
import kgs.com.videoreel.models.ReelVideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class VideoDecodeSession(val videoInfo: ReelVideoInfo?, val config: VideoFrameListener?, mode: Boolean) {
    val scope = CoroutineScope(Dispatchers.IO)
    fun submit(request: FrameRequest, callback: suspend (Bitmap) -> Unit) {}
    suspend fun requestFrames(request: FrameRequest, listener: ((Bitmap, Boolean) -> Any?)?) {}
}

suspend fun clearPendingJob(owner: VideoDecodeSession, notifyOnFinish: Boolean) {}
