/*
 * Callback that receives a Task once it has finished.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

public interface OnCompleteListener {
   void onComplete(Task task);
}
