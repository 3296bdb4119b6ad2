/*
 * Wraps an InputStream so that reading also fills a NetworkMetrics. The first read or skip stores
 * a first-read timer value, unless the constructor's seed already set one. Each data chunk grows a
 * running byte count, which is pushed as the response payload size. At end of stream it stores an
 * end value, sets the response completed time and builds the metrics. close writes the payload,
 * start and completed values and builds; if end of stream was never reached, the close-time timer
 * value becomes the end. IOExceptions from the wrapped stream are reported to the metrics and
 * rethrown unchanged.
 */
package app.instrument;

import perf.TraceBuilder;

import com.google.firebase.perf.util.Timer;

import java.io.IOException;
import java.io.InputStream;

import app.div.PerfLogger;
import metrics.NetworkMetrics;

public final class TimedInputStream extends InputStream {
    public final InputStream inputStream;
    /**
     * -1 means no byte has been counted yet; close skips publishing the payload size while it is
     * still -1.
     */
    public long bytesRead = -1;
    public final NetworkMetrics networkMetrics;
    /**
     * Stays -1 until end of stream or close sets it; once set it is never overwritten, so
     * whichever comes first wins.
     */
    public long eofTime = -1;
    /**
     * Seeded in the constructor from the trace's response start time; read and skip overwrite it
     * only while it is still -1.
     */
    public long firstReadTime = -1;
    public final Timer timer;

    public TimedInputStream(InputStream in, NetworkMetrics networkMetrics, Timer timer) {
        super();
        this.timer = timer;
        this.inputStream = in;
        this.networkMetrics = networkMetrics;
        this.firstReadTime = ((TraceBuilder) networkMetrics.builder.c).getResponseStartTime();
    }

    @Override
    public final int available() throws IOException {
        // On failure the completed time is set to the timer's value before the error is logged, so
        // the metrics still carry an end point.
        try {
            return this.inputStream.available();
        } catch (IOException e) {
            NetworkMetrics metrics = this.networkMetrics;
            long l = this.timer.c();
            metrics.setResponseCompletedTime(l);
            DecodedFrame.logError(metrics);
            throw e;
        }
    }

    @Override
    public final void close() throws IOException {
        NetworkMetrics metrics = this.networkMetrics;
        long l = this.timer.c();
        // Closing before end of stream uses this close-time value as the end; if a read already
        // hit end of stream, that earlier value is kept.
        if (this.eofTime == -1) {
            this.eofTime = l;
        }
        try {
            this.inputStream.close();
            long value = this.bytesRead;
            // Only values that were actually set are published; -1 marks one that is unset.
            if (value != -1) {
                metrics.setResponsePayloadBytes(value);
            }
            value = this.firstReadTime;
            if (value != -1) {
                metrics.builder.i();
                TraceBuilder.setResponseStartTime((TraceBuilder) metrics.builder.c, value);
            }
            // Completed time and build run only after the wrapped close succeeds; if it throws,
            // the failure path runs instead and nothing is built here.
            metrics.setResponseCompletedTime(this.eofTime);
            metrics.build();
        } catch (IOException e) {
            PerfLogger.recordFailure(this.timer, metrics, metrics);
            throw e;
        }
    }

    @Override
    public final void mark(int readLimit) {
        // mark and markSupported pass straight through and touch no metrics.
        this.inputStream.mark(readLimit);
    }

    @Override
    public final boolean markSupported() {
        return this.inputStream.markSupported();
    }

    @Override
    public final int read() throws IOException {
        try {
            int result = this.inputStream.read();
            long now = this.timer.c();
            // The first call that returns, even one that returns end of stream, fixes
            // firstReadTime.
            if (this.firstReadTime == -1) {
                this.firstReadTime = now;
            }
            // End of stream is handled once: eofTime gates it, so only the first -1 sets the
            // completed time and builds the metrics.
            if (result == -1 && this.eofTime == -1) {
                this.eofTime = now;
                this.networkMetrics.setResponseCompletedTime(now);
                this.networkMetrics.build();
            } else {
                // The running count is pushed after every byte, so the payload size is current
                // even before close.
                this.bytesRead += 1L;
                this.networkMetrics.setResponsePayloadBytes(this.bytesRead);
            }
            return result;
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }

    @Override
    public final void reset() throws IOException {
        try {
            this.inputStream.reset();
        } catch (IOException e) {
            NetworkMetrics metrics = this.networkMetrics;
            long l = this.timer.c();
            metrics.setResponseCompletedTime(l);
            DecodedFrame.logError(metrics);
            throw e;
        }
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        long skipped;
        long now;
        try {
            // Skipped bytes count toward the payload size just like read bytes, and the first skip
            // can fix firstReadTime.
            skipped = this.inputStream.skip(byteCount);
            now = this.timer.c();
            if (this.firstReadTime == -1) {
                this.firstReadTime = now;
            }
            // Unlike read, reaching -1 here sets the completed time but does not build the
            // metrics; that is left to a later read or close.
            if (skipped == -1 && this.eofTime == -1) {
                this.eofTime = now;
                this.networkMetrics.setResponseCompletedTime(now);
            } else {
                this.bytesRead += skipped;
                this.networkMetrics.setResponsePayloadBytes(this.bytesRead);
            }
            return skipped;
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        long now;
        int result;
        try {
            // The result is how many bytes the wrapped stream placed in buffer from offset on; for
            // example, a read returning 512 adds 512 to the count.
            result = this.inputStream.read(buffer, offset, length);
            now = this.timer.c();
            if (this.firstReadTime == -1) {
                this.firstReadTime = now;
            }
            if (result == -1 && this.eofTime == -1) {
                this.eofTime = now;
                this.networkMetrics.setResponseCompletedTime(now);
                this.networkMetrics.build();
            } else {
                this.bytesRead += (long) result;
                this.networkMetrics.setResponsePayloadBytes(this.bytesRead);
            }
            return result;
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        long now;
        int result;
        try {
            // Same bookkeeping as the three-argument read, with the whole-buffer read delegated to
            // the wrapped stream.
            result = this.inputStream.read(buffer);
            now = this.timer.c();
            if (this.firstReadTime == -1) {
                this.firstReadTime = now;
            }
            if (result == -1 && this.eofTime == -1) {
                this.eofTime = now;
                this.networkMetrics.setResponseCompletedTime(now);
                this.networkMetrics.build();
            } else {
                this.bytesRead += (long) result;
                this.networkMetrics.setResponsePayloadBytes(this.bytesRead);
            }
            return result;
        } catch (IOException e) {
            NetworkMetrics iNetworkRequestMetricBuilder = this.networkMetrics;
            PerfLogger.recordFailure(this.timer, iNetworkRequestMetricBuilder, iNetworkRequestMetricBuilder);
            throw e;
        }
    }
}
