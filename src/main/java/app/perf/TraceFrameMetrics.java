/*
 * Copies frame counts into a Firebase Performance trace as metrics. Total, slow and frozen frames
 * are each written only when above zero, so a zero count leaves that metric unset on the trace.
 */
package app.perf;

import com.google.firebase.perf.metrics.Trace;

import logging.PerfLogger;
import metrics.FrameCounts;

public abstract class TraceFrameMetrics {
    public static final PerfLogger logger = PerfLogger.getInstance();

    public static void addFrameMetrics(Trace trace, FrameCounts frameCounts) {
        int totalFrames = frameCounts.totalFrames;
        if (totalFrames > 0) {
            trace.putMetric("_fr_tot", totalFrames);
        }
        int slowFrames = frameCounts.slowFrames;
        if (slowFrames > 0) {
            trace.putMetric("_fr_slo", slowFrames);
        }
        int frozenFrames = frameCounts.frozenFrames;
        if (frozenFrames > 0) {
            trace.putMetric("_fr_fzn", frozenFrames);
        }
        String traceName = trace.e_2;
        logger.log();
    }
}
