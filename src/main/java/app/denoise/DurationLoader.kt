/*
 * Reads a media file's duration in milliseconds off the main thread and publishes it to a Compose
 * state, so a composable can show it once the metadata read finishes.
 */
package app.denoise

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDuration(context: Context, uri: Uri, durationState: MutableState<Long>) {
    val dur = withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            // Missing duration metadata yields 0; any thrown exception also yields 0, and the
            // retriever is released either way.
            val d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
            d
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    // The state is written after withContext returns, so a failed or metadata-less read sets it to
    // 0 rather than leaving the old value.
    durationState.value = dur
}
