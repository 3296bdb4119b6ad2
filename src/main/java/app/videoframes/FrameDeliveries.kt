package app.videoframes

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

/** Hands a frame found in the memory cache to the reel's callback (submit), on the main thread. */
fun DeliverCachedFrame(callback: suspend (Bitmap) -> Unit, frame: Bitmap): suspend CoroutineScope.() -> Unit = {
    callback(frame)
}

/** Hands the nearest frame decoded before to the reel's callback while the asked one is decoded. */
fun DeliverStoredFrame(callback: suspend (Bitmap) -> Unit, frame: Bitmap): suspend CoroutineScope.() -> Unit =
    DeliverCachedFrame(callback, frame)

/**
 * Hands the decode loop's frame for [request] to the session's reel (its controller, a [VideoFrameListener])
 * and to the listener that asked it through requestFrames, on the main thread; [actual] is false for a
 * nearby frame standing in until the asked one is decoded, whose listener then stays.
 */
fun PublishDecodedFrame(owner: VideoDecodeSession, frame: Bitmap, request: FrameRequest, actual: Boolean = true): suspend CoroutineScope.() -> Unit = {
    (owner.config as VideoFrameListener?)?.onFrameCaptured(CapturedFrame(frame, request.index))
    val listener = if (actual) owner.listeners.remove(request) else owner.listeners[request]
    listener?.invoke(frame, actual)
}

/** A frame of the asked time found in the memory cache by the loop. */
fun PublishCachedFrame(owner: VideoDecodeSession, frame: Bitmap, request: FrameRequest): suspend CoroutineScope.() -> Unit =
    PublishDecodedFrame(owner, frame, request)

/** The nearest frame decoded before, standing in until the decode of the asked one. */
fun PublishStoredFrame(owner: VideoDecodeSession, frame: Bitmap, request: FrameRequest): suspend CoroutineScope.() -> Unit =
    PublishDecodedFrame(owner, frame, request, false)
