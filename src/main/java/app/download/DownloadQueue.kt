package app.download

import app.ui.DownloadProgress
import app.ui.DownloadTarget
import app.ui.ResultCallback
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * The editor's asset downloads (a filter's file, a background pattern): each [enqueue]d target (its file name, URL
 * and list position) is fetched in turn off the main thread and handed to [callback] (a TypedHolder kind 8, which
 * passes it on to its listener): [ResultCallback.onRelease] as it starts, then the bytes or the failure.
 */
class DownloadQueue(private val callback: ResultCallback) {
    fun enqueue(target: DownloadTarget) {
        // DownloadTarget keeps the file name in scheme, the URL in host and the position in port.
        val request = DownloadProgress(target.scheme, 0, target.port)
        executor.execute {
            callback.onRelease(request)
            try {
                val connection = URL(target.host).openConnection() as HttpURLConnection
                connection.connectTimeout = 15_000
                connection.readTimeout = 30_000
                val bytes = connection.inputStream.use { it.readBytes() }
                connection.disconnect()
                request.percent = 100
                callback.onSuccess2(bytes, request)
            } catch (e: Exception) {
                callback.onFailure2(e, request)
            }
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
