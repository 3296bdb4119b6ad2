package denoise

import androidx.appcompat.app.AppCompatActivity
import app.export.AudioExporter
import app.export.WatermarkCallback

/**
 * The de-noise run of the processing screen: it hears the de-noising export ([exporter], which
 * writes [outputPath]) and hands its progress, its end and its failure to the screen's handlers
 * on the main thread, the end with the path of the de-noised file after [onExported].
 */
class DenoiseEngine(
    val activity: AppCompatActivity,
    private val onDone: (Any?) -> Any,
    private val onFailed: () -> Any,
    private val onProgress: (Any?) -> Any,
) : WatermarkCallback {
    var outputPath: String? = null
    var exporter: AudioExporter? = null

    /** Runs first when the export has succeeded (the screen records the de-noised source). */
    var onExported: (() -> Any?)? = null

    override fun onProgress2(p0: Int) {
        activity.runOnUiThread { onProgress(p0) }
    }

    override fun onSuccess() {
        activity.runOnUiThread {
            onExported?.invoke()
            onDone(outputPath)
        }
    }

    override fun onFailure() {
        activity.runOnUiThread { onFailed() }
    }
}
