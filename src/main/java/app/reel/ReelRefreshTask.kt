/*
 * Seeks a bound reel item's root view to the host's seekTime as read when run starts.
 */
package app.reel

import kgs.com.videoreel.models.ReelVideoInfo

class ReelRefreshTask(
    private val host: OptionsViewHolder,
    private val info: ReelVideoInfo,
    private val holder: ReelViewHolder,
) {
    suspend fun run() {
        OptionsViewHolder.seekReel(host, info, holder.root, host.seekTime)
    }
}
