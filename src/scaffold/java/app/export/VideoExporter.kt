// SCAFFOLD: stands for src/main/java/app/export/VideoExporter.java until it builds (the video export has its own job).
package app.export

import android.util.Size
import androidx.appcompat.app.AppCompatActivity

class VideoExporter(
    val activity: AppCompatActivity,
    val flag: Boolean,
    val outputPath: String,
    val size: Size,
    val watermark: Boolean,
    val callback: WatermarkCallback,
) {
    // BackPressedHandler (kind 12, which nothing constructs) stops an export through these.
    var cancelRequested = false
    lateinit var exportThread: Thread

    fun startExport() {
        callback.onFailure()
    }
}
