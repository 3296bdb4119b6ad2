/*
 * Callback taking a finished Task, implemented by TaskDispatcher and TaskForwarder.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

public interface TaskCallback {
   void onComplete(Task task);
}
