/*
 * Downloads a target's URL with a blocking OkHttp call and reports the whole body, or the error,
 * to the listener's holder. A ProgressInterceptor on the client stores the content length into the
 * shared totalBytes and wraps the body, so reads report progress as they happen.
 */
package app.ui

import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun download(downloadTarget: DownloadTarget, listener: AdLoadCallback) {
    var totalBytes = Ref.LongRef()
    try {
        val request = Request.Builder().url(downloadTarget.host).build()
        val client = OkHttpClient.Builder().addNetworkInterceptor(
            ProgressInterceptor(
                totalBytes, listener, downloadTarget
            )
        ).build()
        var response = client.newCall(request).execute()
        // A non-2xx status becomes an IOException, so the catch below reports it as a failure at 0
        // percent.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("Unexpected response code " + response.code)
        }
        val contentLength = response.body!!.contentLength()
        var responseBody = response.body
        // Reading bytes() drains the body through the progress-reporting source before success is
        // sent at 100 percent.
        listener.holder.onSuccess2(
            responseBody!!.bytes(), DownloadProgress(
                fileName = downloadTarget.scheme,
                percent = 100,
                status = downloadTarget.port
            )
        )
    } catch (ioe: IOException) {
        ioe.message
        listener.holder.onFailure2(
            ioe, DownloadProgress(
                fileName = downloadTarget.scheme,
                percent = 0,
                status = downloadTarget.port
            )
        )
        ioe.printStackTrace()
    } catch (throwable: Exception) {
        listener.holder.onFailure2(
            throwable, DownloadProgress(
                fileName = downloadTarget.scheme,
                percent = 0,
                status = downloadTarget.port
            )
        )
        throwable.message
    }
}
