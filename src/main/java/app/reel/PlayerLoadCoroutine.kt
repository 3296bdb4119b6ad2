/*
 * Forwards a frame request and its bitmap listener to the controller's decode session, doing
 * nothing while no session exists.
 */
package app.reel

import android.graphics.Bitmap
import app.videoframes.FrameRequest

suspend fun playerLoadCoroutine(owner: ReelController, request: FrameRequest, listener: ((Bitmap, Boolean) -> Any?)?) {
    val player = owner.player
    if (null != player) {
        player.requestFrames(request, listener)
    }
}
