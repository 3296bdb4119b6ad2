// SCAFFOLD: stands for app.reel.ReelController (the editors' thumbnail reel, excluded; the slow-motion job brings it
// in) for the AI editor until it builds; the members VideoTrimWithAiActivity calls. No reel is drawn.
package timeline

import android.app.Activity
import kgs.com.videoreel.models.ReelVideoInfo
import reel.ThumbnailLoader

class TimelineController(
    val owner: Any?, val start: Int, val end: Int, val listener: Any?, val a: Boolean, val b: Boolean, val c: Boolean,
) {
    var thumbnailLoader: ThumbnailLoader? = null
    val adapter = Adapter()

    class Adapter {
        fun notifyTimelineChanged() {}
    }

    fun loadVideo(path: String?, info: ReelVideoInfo, activity: Activity) {}

    fun release() {}

    fun redoEffect() {}

    fun undoEffect() {}

    fun clearEffects() {}

    fun refreshRange(startMs: Long, endMs: Long, segment: Any?, a: Boolean, b: Boolean) {}

    fun setCurrentTimeUs(timeUs: Long) {}

    fun addSplit(timeMs: Long) {}
}
