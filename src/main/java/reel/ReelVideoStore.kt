package reel

import kgs.com.videoreel.models.ReelVideoInfo

/** The videos the editors' reels show, the first being the one being edited. */
object ReelVideoStore {
    @JvmField
    val videos = ArrayList<ReelVideoInfo>()
}
