package app.export.ui

import android.graphics.Bitmap
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads a [Bitmap] from [url] on the IO dispatcher.
 * When [isHidden] is true or [url] is null, skips loading and sets null.
 */
private suspend fun ProduceStateScope<Bitmap?>.loadBitmap(isHidden: Boolean, url: String?) {
    // Hidden or null clears any earlier bitmap at once, so a stale image never stays shown.
    value = if (isHidden || url == null) null
    else withContext(Dispatchers.IO) { decodeBitmap(url) }
}
