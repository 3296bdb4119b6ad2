package app.export.ui

import android.util.Size
import app.export.VideoExporter
import com.cyvitix.save.SaveActivity

/**
 * The save screen's step after its output's MediaStore entry is marked pending (kind 0): starts the
 * video export into the file behind that entry, with the size and watermark the screen chose.
 */
class SaveResultTask(val kind: Int, val activity: SaveActivity, val watermark: Boolean, val size: Size) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val path = activity.outputPath
                if (path == null) {
                    activity.onFailure()
                    return
                }
                activity.exportTask = VideoExporter(activity, false, path, size, watermark, activity)
                activity.exportTask?.startExport()
            }
        }
    }
}
