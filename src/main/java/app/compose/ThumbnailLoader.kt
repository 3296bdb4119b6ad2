/*
 * Sets produced Compose state to a thumbnail decoded on the IO dispatcher, or to null when skipped
 * or pathless.
 */
package app.compose

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<Bitmap?>.loadThumbnail(skipLoad: Boolean, path: String?) {
    if (!skipLoad && path != null) {
        value = withContext(Dispatchers.IO) { decodeThumbnail(path) }
    } else {
        value = null
    }
}
