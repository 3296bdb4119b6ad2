package app.ui

import android.content.Context
import app.colorpicker.DownloadState
import app.util.StateEvent
import editor.AiEffectRepository
import progress.ProgressTracker
import storage.StorageUtils
import zip.ZipExtractor
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

/**
 * JsonStringWriter's kind 0, the writer of an AI effect's download, moved here from JsonStringWriter.kt (a merged
 * dispatch class whose other roles, a JSON writer, an image transcoder, flags and billing calls, run on SDK internals
 * and stay out of the build). The strip's tap (app/exposure/AiEffectTapListener) hands it to the download of a
 * [ads.proxy.TypedHolder] of kind 8 with the editor's effect repository in [buffer] and the row's position in
 * [count]: it tells the repository the download's progress (its lastUpdate), keeps the effect's archive in the
 * app's files folder and extracts its frames into the extracted folder there, where the effects' renderers read them.
 */
class JsonStringWriter(public var buffer: Any?, public var count: Int, val type: Int) : ResultCallback {
    override fun onSuccess2(result: Any?, request: DownloadProgress) {
        val bytes = result as ByteArray
        val adapter = buffer as AiEffectRepository
        // The completion event goes out only when this request is still the adapter's active one.
        if (adapter.downloadingPosition == request.status) {
            adapter.state!!.postValue(StateEvent(16))
        }
        val reference = adapter.contextRef as WeakReference<*>
        val file = StorageUtils.getExtractedFile(reference.get() as Context)
        val zipFile = File(
            file,
            "$count.zip"
        )
        val outputStream = FileOutputStream(zipFile)
        try {
            outputStream.write(bytes)
        } finally {
            outputStream.close()
        }
        val zipFilePath = zipFile.absolutePath
        val extractDir: String = StorageUtils.getExtractedFile(reference.get() as Context)
        System.currentTimeMillis()
        try {
            val startTime = System.currentTimeMillis()
            val zip = File(zipFilePath)
            val extract = File("$extractDir/extracted")

            // The extracted folder is created on first use.
            if (!extract.isDirectory) {
                extract.mkdir()
            }
            val zipUtil = ZipExtractor()
            zipUtil.path = zip.path
            zipUtil.mode = 2
            zipUtil.progress = ProgressTracker().apply { reset() }
            zip.toString()

            if (zipUtil.requiresSetup()) {
                zipUtil.setup()
            }

            zipUtil.extractAll(extract.path)

            // Any failure during extraction is caught and posted as a failed download; otherwise
            // the completed progress is posted.
            extract.path
        } catch (e: Exception) {
            e.toString()
            adapter.lastUpdate!!.postValue(
                DownloadProgress2(
                    DownloadState.DOWNLOAD_FAILED,
                    0,
                    request.status
                )
            )
            return
        }
        adapter.lastUpdate!!.postValue(
            DownloadProgress2(
                DownloadState.DOWNLOAD_COMPLETED,
                100,
                request.status
            )
        )
    }

    override fun onFailure2(error: Exception?, request: DownloadProgress) {
        error.toString()

        val buffer1 = buffer as AiEffectRepository
        buffer1.lastUpdate!!.postValue(
            DownloadProgress2(
                DownloadState.DOWNLOAD_FAILED,
                0,
                request.status
            )
        )
    }

    override fun onRelease(request: DownloadProgress) {
        val adapter = buffer as AiEffectRepository
        adapter.lastUpdate!!.postValue(
            DownloadProgress2(DownloadState.DOWNLOADING, request.percent, request.status)
        )
    }
}
