/*
 * Binds one reel item through OptionsViewHolder with its holder's root view, passing true for both
 * trailing flags.
 */
package app.reel

import kgs.com.videoreel.models.ReelVideoInfo

class ReelBindEagerTask(
    private val host: OptionsViewHolder,
    private val info: ReelVideoInfo,
    private val index: Int,
    private val holder: ReelViewHolder,
) {
    suspend fun run() {
        OptionsViewHolder.bindReel(host, info, index, holder.root, true, true)
    }
}
