package app.media

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withContext

suspend fun LoadBitmapEffect(context: Context, item: MediaEntry2, bitmapState: MutableState<Bitmap?>) {
    // Once a bitmap is set, later runs skip all cache and load work.
    if (bitmapState.value == null) {
        val memoryCache = BitmapCache.cache()
        var memory = memoryCache.get(item.id)
        // Ids that failed before are not loaded again
        if (memory == null && item.id !in BitmapCache.failed) {
            val applicationContext = context.applicationContext
            // Decoding runs on the loader dispatcher to stay off the composition thread.
            memory = withContext(BitmapCache.loader.value) {
                item.toImageBitmap(applicationContext)
            }
        }
        bitmapState.value = memory
    }
}
