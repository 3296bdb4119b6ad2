/*
 * Keeps its own clone of the given Bundle, or of a new empty one, so later changes to the caller's
 * Bundle keys do not reach it.
 */
package app.perf;

import android.os.Bundle;

import logging.PerfLogger;

public final class BundleWrapper {
    public static final PerfLogger logger = PerfLogger.getInstance();
    public final Bundle bundle;

    public BundleWrapper() {
        this(new Bundle());
    }

    public BundleWrapper(Bundle bundle) {
        this.bundle = (Bundle) bundle.clone();
    }
}
