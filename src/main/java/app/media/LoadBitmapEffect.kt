/*
 * Fills bitmapState with a thumbnail once. It does nothing if a bitmap is already set. Otherwise
 * it checks ThumbnailCache.lruCache by item id and, on a miss, runs item.toImageBitmap in
 * ThumbnailCache.loader's coroutine context.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withContext
import picker.ThumbnailCache

suspend fun LoadBitmapEffect(context: Context, item: MediaItem2, bitmapState: MutableState<Bitmap?>) {
    if (bitmapState.value == null) {
        val memoryCache = ThumbnailCache.lruCache
        var memory = memoryCache.get(item.id)
        // Ids that failed before are not loaded again
        if (memory == null && item.id !in ThumbnailCache.legacyMemoryCache) {
            // Only the application context goes to the background work, so the caller's own
            // context is not held by it.
            val applicationContext = context.applicationContext
            memory = withContext(ThumbnailCache.loader.value) {
                item.toImageBitmap(applicationContext)
            }
        }
        // If the id is skipped or nothing is produced, null is written and the state stays null.
        bitmapState.value = memory
    }
}
