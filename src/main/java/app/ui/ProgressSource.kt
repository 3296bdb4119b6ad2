/*
 * Counts bytes as the body is read and, after every read, sends a percentage to the listener's
 * holder.
 */
package app.ui

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource

class ProgressSource(
    delegate: BufferedSource,
    private val body: ProgressResponseBody
) : ForwardingSource(delegate) {

    private var bytesRead = 0L
    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        bytesRead += if (read != -1L) read else 0
        val (length, listener, downloadTarget) = body.progressListener
        val contentLength = body.contentLength()
        val progress = DownloadProgress(
            fileName = downloadTarget.scheme,
            percent = if (length.element > 0) (bytesRead * 100 / length.element).toInt() else 0,
            status = downloadTarget.port
        )
        listener.holder.onRelease(progress)
        return read
    }
}
