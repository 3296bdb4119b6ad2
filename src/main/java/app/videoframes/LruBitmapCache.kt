/*
 * Keeps decoded frames by time in an access-ordered map bounded by total byte size, with a sorted
 * key set for nearest-time lookups. map, keys and maxSize must be set before use, as decodeLoopJob
 * does. put adds a frame, then trims least recently used entries until size fits maxSize.
 */
package app.videoframes

import android.graphics.Bitmap
import androidx.core.graphics.BitmapCompat
import java.util.Locale
import java.util.TreeSet

class LruBitmapCache {

    /**
     * Needs access order, so iteration starts at the least recently used entry, which trimToSize
     * evicts.
     */
    lateinit var map: LinkedHashMap<Long, Bitmap>
    /**
     * Mirrors map's keys; each insert and eviction updates both.
     */
    lateinit var keys: TreeSet<Long>
    var size = 0
    var maxSize =0
    var hitCount = 0
    var missCount = 0

    companion object {
        @JvmStatic
        fun sizeOf2(l: Long,  bitmap: Bitmap): Int {
            // Allocated bytes plus 8, e.g. a 100x100 ARGB_8888 bitmap counts 40,008.
            val i = BitmapCompat.getAllocationByteCount(bitmap) + 8
            if (i >= 0) {
                return i
            }
            throw IllegalStateException("Negative size: $l=$bitmap")
        }
    }

    fun get(l: Long): Bitmap? {
        var obj: Bitmap?
        synchronized(this) {
            obj = map[l]
            if (obj == null) {
                missCount++
                return null
            }
            hitCount++
        }
        return obj
    }

    /** Keeps [bitmap] as the frame of time [l], then lets the least recently used frames go past [maxSize]. */
    fun put(l: Long, bitmap: Bitmap) {
        synchronized(this) {
            size += sizeOf2(l, bitmap)
            // Replacing a time subtracts the old bitmap's size, so each key is counted once.
            map.put(l, bitmap)?.let { size -= sizeOf2(l, it) }
            keys.add(l)
        }
        // Trimming takes the lock again for each eviction.
        trimToSize(maxSize)
    }

    /** The frame kept nearest before time [l], else the nearest after it; null while none is kept. */
    fun nearest(l: Long): Bitmap? = synchronized(this) { (keys.floor(l) ?: keys.ceiling(l))?.let { map[it] } }

    fun trimToSize(i: Int) {
        while (true) {
            synchronized(this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw IllegalStateException(LruBitmapCache::class.java.name + ".sizeOf() is reporting inconsistent results!")
                }
                // A limit of 0 evicts every entry, since any kept bitmap counts more than 0.
                if (size <= i || map.isEmpty()) {
                    return
                } else {
                    // Evict the least recently used entry
                    val entry = map.entries.iterator().next()
                    val key = entry.key
                    val value = entry.value
                    val longValue = key
                    map.remove(key)
                    keys.remove(key)
                    size -= sizeOf2(longValue , value)
                }
            }
        }
    }

    @Synchronized
    override fun toString(): String {
        val e = hitCount
        // hitRate is an integer percent: 3 hits and 1 miss give 75, and no lookups give 0.
        val i = (missCount + e)
        return String.format(
            Locale.US, "LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount,
            missCount, if (i != 0) (e * 100) / i else 0
        )
    }
}
