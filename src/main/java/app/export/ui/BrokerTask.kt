package app.export.ui

import com.cyvitix.save.SaveActivity

/**
 * The save screen's step after a de-noised video's MediaStore entry is marked pending (kind 0):
 * starts the remux of the video with its de-noised audio into the file behind that entry.
 */
class BrokerTask(
    val activity: SaveActivity,
    val videoPath: String?,
    val audioPath: String?,
    val outputPath: String?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.startDenoiseRemux(videoPath!!, audioPath!!, outputPath)
        }
    }
}
