package debug;

import android.util.Log;

/**
 * Debug tracing of the libraries' call paths.
 */
public final class DebugTraceUtils {
    private DebugTraceUtils() {
    }

    /** Logs the class and method that called it. */
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("DebugTrace", caller.getClassName() + "." + caller.getMethodName());
    }
}
