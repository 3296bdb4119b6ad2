package app.export.ui

import android.graphics.Bitmap

/**
 * A video's preview bitmap and its aspect ratio.
 *
 * @param frame A frame of the video, or `null`.
 * @param aspectRatio The aspect ratio (defaults to 9:16).
 */
data class VideoPreview(
    val frame: Bitmap? = null,
    val aspectRatio: Float = 9f / 16f,
)
