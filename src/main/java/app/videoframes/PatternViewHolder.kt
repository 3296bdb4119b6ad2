package app.videoframes

import java.util.concurrent.ConcurrentHashMap

/** The decoded thumbnails kept in memory, one cache per video ([ReelVideoInfo.uniqueId]); the decode loop makes them. */
object PatternViewHolder {
    @JvmField
    val caches = ConcurrentHashMap<String, LruBitmapCache>()

    @JvmStatic
    fun cacheFor(videoUniqueId: String): LruBitmapCache? = caches[videoUniqueId]
}
