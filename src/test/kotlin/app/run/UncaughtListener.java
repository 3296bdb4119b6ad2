package app.run;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Tells which exception a background thread left uncaught, and in which test, before the test JVM ends: under
 * Robolectric no platform handler stands before Crashlytics' uncaught-exception handler, which then ends the JVM
 * (System.exit(1)) without a word, as the app's process dies on a device.
 */
public class UncaughtListener extends RunListener {
    private static volatile String test = "";

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Uncaught exception in thread " + thread.getName() + " during " + test + ":");
            e.printStackTrace();
            System.exit(1);
        });
    }

    @Override
    public void testStarted(Description description) {
        test = description.getClassName() + "#" + description.getMethodName();
    }
}
