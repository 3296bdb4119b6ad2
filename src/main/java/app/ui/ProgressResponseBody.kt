/*
 * Response body that forwards type and length to the wrapped body but reads through a
 * ProgressSource.
 */
package app.ui

import kotlin.jvm.internal.Ref
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

class ProgressResponseBody(
    private val delegate: ResponseBody,
    val progressListener: Triple<Ref.LongRef, AdLoadCallback, DownloadTarget>
) : ResponseBody() {

    override fun contentType(): MediaType? = delegate.contentType()
    override fun contentLength(): Long = delegate.contentLength()

    private var bufferedSource: BufferedSource? = null
    override fun source(): BufferedSource {
        // Built once and cached, so repeated source() calls share one stream and one byte count.
        return bufferedSource ?: ProgressSource(this.delegate.source(), this).buffer()
            .also { bufferedSource = it }
    }
}
