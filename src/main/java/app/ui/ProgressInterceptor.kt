/*
 * Network interceptor that records the response's content length into the shared counter and swaps
 * in a body that reports read progress.
 */
package app.ui

import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(
    private val bytes: Ref.LongRef,
    private val listener: AdLoadCallback,
    private val downloadTarget: DownloadTarget
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val finalResponse: Response = chain.proceed(request)
        // A missing body stores 0, and an unknown length stays -1; either makes later percentages
        // 0.
        val length = finalResponse.body?.contentLength() ?: 0L
        bytes.element = length
        return finalResponse.newBuilder()
            .body(
                ProgressResponseBody(
                    finalResponse.body!!, Triple(bytes, listener, downloadTarget)
                )
            ).build()
    }

}
