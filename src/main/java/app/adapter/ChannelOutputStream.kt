/*
 * Adapts three kinds of byte sink to java.io.OutputStream, dispatching every call on mode: 0
 * treats owner as a ByteSink, 1 as a BufferSink, and any other value as a BufferedSink. For mode
 * 0, single-byte writes are wrapped in a one-byte array and sent through the range write. For the
 * buffered case, each write lands in the sink's buffer and is followed by emitCompleteSegments.
 * Flush and close are forwarded only for that case.
 */
package app.adapter

import app.io.BufferSink
import app.io.BufferedSink
import java.io.IOException
import java.io.OutputStream

/**
 * Exposes [owner] as an [OutputStream]; [mode] selects which kind of sink [owner] is.
 */
class ChannelOutputStream(
    @JvmField val owner: Any,
    @JvmField val mode: Int
) : OutputStream() {
    @Throws(IOException::class)
    override fun write(b: Int) {
        // Mode 0 has no single-byte call, so the int is narrowed to its low 8 bits and sent as a
        // range of length 1, e.g. 0x1FF becomes the single byte 0xFF.
        if (mode == 0) write(byteArrayOf(b.toByte()), 0, 1)
        else {
            if (mode == 1) (owner as BufferSink).writeByte(b)
            else {
                (owner as BufferedSink).run {
                    // A closed sink fails here before its buffer is touched.
                    if (closed) throw IOException("closed")
                    buffer.writeByte(b.toByte().toInt())
                    emitCompleteSegments()
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun write(data: ByteArray, offset: Int, byteCount: Int) {
        // ByteSink takes the range first and the array last, unlike the other two paths.
        if (mode == 0) (owner as ByteSink).writeRange(offset, byteCount, data)
        else {
            if (mode == 1) (owner as BufferSink).write(data, offset, byteCount)
            else {
                (owner as BufferedSink).run {
                    if (closed) throw IOException("closed")
                    buffer.write(
                        data,
                        offset,
                        byteCount
                    )
                    emitCompleteSegments()
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        if (mode == 0) super.flush()
        else {
            // Mode 1 has nothing to push, so flush does nothing.
            if (mode == 1) return
            else {
                // Unlike write, flushing a closed buffered sink returns quietly instead of
                // throwing.
                if ((owner as BufferedSink).closed) return
                owner.flush()
            }
        }
    }

    @Throws(IOException::class)
    override fun close() {
        // Mode 0 gets the base OutputStream close, which does nothing, so the ByteSink itself is
        // never closed through this stream.
        if (mode == 0) super.close()
        else {
            if (mode == 1) return
            else {
                (owner as BufferedSink).close()
            }
        }
    }

    override fun toString(): String {
        if (mode == 0) return super.toString()
        else {
            if (mode == 1) return "${owner as BufferSink}.outputStream()"
            else return "${owner as BufferedSink}.outputStream()"
        }
    }
}
