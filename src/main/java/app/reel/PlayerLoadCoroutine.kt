package app.reel

import app.videoframes.FrameRequest

/**
 * Does nothing when the controller has no player yet, so the listener is never called in that
 * case.
 */
suspend fun playerLoadCoroutine(owner: ReelController, request: FrameRequest, listener: Function2<Any?, Any?, Any?>?) {
    val player = owner.player
    if (null != player) {
        player.requestFrames(request, listener)
    }
}
