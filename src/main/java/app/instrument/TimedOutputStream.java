/*
 * Wraps an OutputStream so that bytes written through it are counted into a NetworkMetrics as the
 * request payload size, and close stamps the request end time. Each write updates the count only
 * after the wrapped write succeeds. Write and close failures go to PerfLogger.recordFailure, while
 * flush failures set the response completed time and are logged. Every caught IOException is
 * rethrown.
 */
package app.instrument;

import perf.TraceBuilder;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;
import java.io.OutputStream;

import app.div.PerfLogger;
import metrics.NetworkMetrics;

public final class TimedOutputStream extends OutputStream {
    public final Timer timer;
    public final NetworkMetrics networkMetrics;
    public final OutputStream outputStream;
    /**
     * -1 until the first successful write; close publishes the count only once it has left -1.
     */
    public long bytesWritten = -1L;

    public TimedOutputStream(OutputStream outputStream, NetworkMetrics networkMetrics, Timer timer) {
        super();
        this.outputStream = outputStream;
        this.networkMetrics = networkMetrics;
        this.timer = timer;
    }

    @Override
    public final void close() throws IOException {
        if (this.bytesWritten != -1) {
            this.networkMetrics.setRequestPayloadBytes(this.bytesWritten);
        }
        // The end time is taken and stored before the wrapped close, so it is recorded even when
        // that close throws.
        long now = this.timer.c();
        this.networkMetrics.builder.i();
        TraceBuilder.setRequestEndTime((TraceBuilder) this.networkMetrics.builder.c, now);
        try {
            OutputStream outputStream = this.outputStream;
            outputStream.close();
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }

    @Override
    public final void flush() throws IOException {
        try {
            OutputStream outputStream = this.outputStream;
            outputStream.flush();
        } catch (IOException e) {
            NetworkMetrics metrics = this.networkMetrics;
            long l = this.timer.c();
            metrics.setResponseCompletedTime(l);
            DecodedFrame.logError(metrics);
            throw e;
        }
    }

    @Override
    public final void write(int value) throws IOException {
        try {
            OutputStream outputStream = this.outputStream;
            outputStream.write(value);
            // The -1 marker is turned into 0 before counting, so the first single-byte write gives
            // a total of 1.
            if (this.bytesWritten == -1L) this.bytesWritten = 0L;
            this.bytesWritten = this.bytesWritten += 1;
            this.networkMetrics.setRequestPayloadBytes(this.bytesWritten);
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        try {
            OutputStream outputStream = this.outputStream;
            outputStream.write(buffer);
            if (this.bytesWritten == -1L) this.bytesWritten = 0L;
            // Counts the whole array; for example, a 10-byte array written after one single-byte
            // write brings the total from 1 to 11.
            this.bytesWritten = this.bytesWritten += (long) buffer.length;
            this.networkMetrics.setRequestPayloadBytes(this.bytesWritten);
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        try {
            OutputStream outputStream = this.outputStream;
            outputStream.write(buffer, offset, length);
            if (this.bytesWritten == -1L) this.bytesWritten = 0L;
            // Counts length, not buffer.length: writing 20 bytes from a 100-byte array adds 20.
            this.bytesWritten = this.bytesWritten += (long) length;
            this.networkMetrics.setRequestPayloadBytes(this.bytesWritten);
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }
}
