package app.export.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The picture of the progress card: the first frame of the video at [path], read off the main
 * thread; null for audio, for no path, or when the frame can't be read.
 */
suspend fun loadThumbnailBitmap(path: String?, isAudio: Boolean): Bitmap? {
    if (isAudio || path.isNullOrEmpty()) return null
    return withContext(Dispatchers.IO) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // The frame closest to time 0, else the default frame.
            retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST) ?: retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }
}
