/*
 * Shuts a decode session down: the released flag stops decodeLoopJob at its next pass, then the
 * job in extra is cancelled and awaited, pending requests are dropped and the frame source is
 * released.
 */
package app.videoframes

import framesource.FrameSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import java.util.concurrent.PriorityBlockingQueue

suspend fun clearPendingJob(owner: VideoDecodeSession, notifyOnFinish:Boolean) {
   owner.released=true
    (owner.extra as Job?)?.cancelAndJoin()
    (owner.queue as PriorityBlockingQueue<*>).clear()
    (owner.job as FrameSource?)?.release(notifyOnFinish)
}
