/*
 * Binds one reel item through OptionsViewHolder with its holder's root view. When the payload
 * tag's path is pointer_up, it also seeks the item to the host's current seekTime. The same
 * pointer_up test supplies bindReel's last flag. Any Exception is caught and only turned into a
 * string, so it never reaches the caller.
 */
package app.reel

import kgs.com.videoreel.models.ReelVideoInfo

class ReelBindAndUpdateTask(
    private val tag: CachedReel,
    private val host: OptionsViewHolder,
    private val info: ReelVideoInfo,
    private val index: Int,
    private val holder: ReelViewHolder,
) {
    suspend fun run() {
        // A failure while binding also skips the seek
        try {
            Thread.currentThread().name
            OptionsViewHolder.bindReel(
                host,
                info,
                index,
                holder.root,
                true,
                tag.path == "pointer_up"
            )
            Thread.currentThread().name
            Thread.currentThread().name
            if (tag.path == "pointer_up") {
                OptionsViewHolder.seekReel(
                    host,
                    info,
                    holder.root,
                    host.seekTime
                )
            }
            Thread.currentThread().name
        } catch (e: Exception) {
            e.toString()
        }
    }
}
