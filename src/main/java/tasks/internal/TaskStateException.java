/*
 * An IllegalStateException subtype carrying a message and an optional cause; ERROR_CODE is the
 * constant 0.
 */
package tasks.internal;

public final class TaskStateException extends IllegalStateException {
   public static final int ERROR_CODE = 0;

   public TaskStateException(String str, Throwable th) {
      super(str, th);
   }

   public TaskStateException(String str) {
      super(str);
   }
}
