package app.export.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the value for [url] on the IO dispatcher; leaves the state unchanged when [url] is null. */
internal suspend fun ProduceStateScope<Any?>.loadValue(url: String?) {
    // A null url keeps the last loaded value instead of clearing it.
    if (url == null) return
    value = withContext(Dispatchers.IO) { readValue(url) }
}
