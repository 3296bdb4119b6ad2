package app.compose

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/** The first frame of the video at [path]; null when it can't be read. */
fun decodeThumbnail(path: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST)
    } catch (e: Exception) {
        null
    } finally {
        retriever.release()
    }
}
