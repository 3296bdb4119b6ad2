package export

import app.export.WatermarkCallback

/**
 * Hears an export of the AI editor (its mask video): progress from 0 to 1, done or failed. It is the
 * exporter's callback ([WatermarkCallback]) under the editor's names.
 */
interface ExportListener : WatermarkCallback {
    fun onProgress(progress: Float)

    fun onExportCompleted()

    fun onExportFailed()

    override fun onProgress2(p0: Int) = onProgress(p0 / 100f)

    override fun onSuccess() = onExportCompleted()

    override fun onFailure() = onExportFailed()
}
