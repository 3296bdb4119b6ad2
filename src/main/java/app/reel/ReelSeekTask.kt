/*
 * Calls host.seekFrame with the frame view and start time read from their Ref holders at run time,
 * so later updates still apply.
 */
package app.reel

import app.frames.FrameImageView
import kgs.com.videoreel.models.ReelVideoInfo
import kotlin.jvm.internal.Ref

class ReelSeekTask(
    private val host: OptionsViewHolder,
    private val target: Ref.ObjectRef<FrameImageView?>,
    private val startTime: Ref.LongRef,
    private val index: Int,
    private val info: ReelVideoInfo,
) {
    suspend fun run() {
        host.seekFrame(target.element, startTime.element, index, info)
    }
}
