package app.export.ui

import android.media.MediaMetadataRetriever

/**
 * Loads the first frame and its width/height ratio for the preview (ValueLoader runs it off the
 * main thread).
 */
internal fun readValue(path: String): VideoPreview {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        val frame = retriever.getFrameAtTime(0)
        // Zero-sized frames are rejected so the ratio never divides by zero; without a usable frame
        // the ratio falls back to 9/16.
        val ratio = frame?.takeIf { it.width > 0 && it.height > 0 }?.let { it.width.toFloat() / it.height }
        VideoPreview(frame, ratio ?: 0.5625f)
    } catch (e: Exception) {
        // On failure the default preview is returned instead of throwing.
        VideoPreview()
    } finally {
        retriever.release()
    }
}
