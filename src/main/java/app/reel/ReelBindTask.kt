/*
 * Binds one reel item via OptionsViewHolder with the holder's root view, passing false then true
 * as the trailing flags.
 */
package app.reel

import kgs.com.videoreel.models.ReelVideoInfo

class ReelBindTask(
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
            false,
            true
        )
    }
}
