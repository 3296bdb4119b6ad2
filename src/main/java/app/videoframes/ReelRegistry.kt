package app.videoframes

import kgs.com.videoreel.models.ReelVideoInfo

/** The videos the editors' reels show, the first being the one being edited. */
object ReelRegistry {
    @JvmField
    val videos = ArrayList<ReelVideoInfo>()
}
