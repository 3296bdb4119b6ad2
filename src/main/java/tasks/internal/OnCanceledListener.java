/*
 * Callback invoked when a task ends by cancellation.
 */
package tasks.internal;

public interface OnCanceledListener {
   void onCanceled();
}
