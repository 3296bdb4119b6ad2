package app.barcode;

/**
 * The general barcode exception class.
 */
public abstract class BarcodeException extends Exception {

    /**
     * True only when the surefire test class path property is set at class load.
     */
    public static final boolean isStackTrace = System.getProperty("surefire.test.class.path") != null;
    public static final StackTraceElement[] NO_TRACE = new StackTraceElement[0];

    @Override
    public final synchronized Throwable fillInStackTrace() {
        // Stack traces are never captured
        return null;
    }
}
