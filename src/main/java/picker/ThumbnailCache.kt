package picker

import android.graphics.Bitmap
import android.util.LruCache
import kotlinx.coroutines.Dispatchers

/** The media picker's thumbnails by media id; the screen empties it when the system is short of memory. */
object ThumbnailCache {
    val lruCache = LruCache<Long, Bitmap>(64)

    /** Ids whose thumbnail could not be made; they are not tried again. */
    val legacyMemoryCache: MutableSet<Long> = java.util.Collections.synchronizedSet(HashSet())

    /** Two thumbnails are made at a time, off the main thread. */
    val loader = lazy { Dispatchers.IO.limitedParallelism(2) }
}
