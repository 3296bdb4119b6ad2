package app.log;

import app.tasks2.LogRecord;

/** Log sink interface. */
public interface LogSink {
  /**
   * Log the message in this log record.
   *
   * @param logRecord the log record.
   */
  void log(LogRecord logRecord);
}
