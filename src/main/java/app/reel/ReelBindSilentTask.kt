/*
 * Binds one reel item via OptionsViewHolder with the holder's root view, passing true for both
 * trailing flags, the same call as ReelBindEagerTask.
 */
package app.reel

import kgs.com.videoreel.models.ReelVideoInfo

class ReelBindSilentTask(
    private val host: OptionsViewHolder,
    private val info: ReelVideoInfo,
    private val index: Int,
    private val holder: ReelViewHolder,
) {
    suspend fun run() {
        OptionsViewHolder.bindReel(
            host,
            info,
            index,
            holder.root,
            true,
            true
        )
    }
}
