package app.videoframes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.coroutineContext

/**
 * The session's coroutine body (the reel's session, mode true): the decode loop, whose job it notes as
 * [VideoDecodeSession.extra] so that clearPendingJob can wait for the loop's end before it lets the source go.
 */
fun AutoSyncLambda(owner: VideoDecodeSession): suspend CoroutineScope.() -> Unit = {
    owner.extra = coroutineContext[Job]
    try {
        decodeLoopJob(owner)
    } catch (e: ArithmeticException) {
        // The video's size could not be read (extractMetadata answers "0"): the reel gets no frames.
        owner.released = true
    }
}

/** The AI editor's session (mode false) runs the same loop: the tree holds one loop body. */
fun SyncLambdaOn(owner: VideoDecodeSession): suspend CoroutineScope.() -> Unit = AutoSyncLambda(owner)
