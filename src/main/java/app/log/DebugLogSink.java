package app.log;

import android.util.Log;

import app.tasks2.LogRecord;

/** A log sink that only checks whether Crashlytics debug logging is enabled. */
public final class DebugLogSink implements LogSink {
  @Override
  public void log(LogRecord logRecord) {
    // This only checks the Crashlytics debug tag, and the record is never written.
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {}
  }
}
