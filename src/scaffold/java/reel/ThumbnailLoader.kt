// SCAFFOLD: the AI editor's thumbnail loader of the reel (missing) until the reel (app.reel) builds; the members
// VideoTrimWithAiActivity calls. It loads nothing.
package reel

import kgs.com.videoreel.models.ReelVideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ThumbnailLoader(val info: ReelVideoInfo, val owner: Any?, val flag: Boolean) {
    val scope = CoroutineScope(Dispatchers.Default)

    suspend fun release(flag: Boolean) {}
}
