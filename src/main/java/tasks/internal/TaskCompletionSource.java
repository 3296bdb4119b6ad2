/*
 * Owns one TaskImpl and lets a producer complete it with a result or an exception. setResult,
 * setException and trySetResult hand the value straight to the task. trySetException does its own
 * locked check, so a task that is already complete is left unchanged.
 */
package tasks.internal;

import app.adapter.TaggedAdapter;
import app.adapters.DelegateHolder;
import app.util.ThreadExecutor;

import com.google.android.gms.common.internal.Preconditions;

public final class TaskCompletionSource {
   public final TaskImpl task = new TaskImpl();

   public TaskCompletionSource() {
   }

   /**
    * Registers a listener chain on the adapter's target task using the shared executor, so this
    * source reacts when that task completes. adapter.target must be a TaskImpl, otherwise the cast
    * throws ClassCastException.
    */
   public TaskCompletionSource(TaggedAdapter adapter) {
      final DelegateHolder delegate = new DelegateHolder(this, 11);
      final TaggedAdapter listener = new TaggedAdapter(delegate, 16);
      final ThreadExecutor executor = TaskExecutors.sharedExecutor;
      final TaskImpl source = (TaskImpl) (adapter.target);
      source.addOnCompleteListener(executor, listener);
   }

   public final void setException(Exception exception) {
      this.task.setException(exception);
   }

   public final void setResult(Object obj) {
      this.task.setResult(obj);
   }

   public final void trySetException(Exception exception) {
      TaskImpl task = this.task;
      // A null exception fails here, before the lock is taken or any state changes.
      Preconditions.checkNotNull(exception, "Exception must not be null");
      synchronized (task.lock) {
         // Only the first completion wins.
         if (task.complete) {
            return;
         }
         task.complete = true;
         task.exception = exception;
      }
      // Listeners are flushed after the lock is released, so their callbacks do not run while
      // task.lock is held.
      task.listenerQueue.flush(task);
   }

   public final void trySetResult(Object obj) {
      this.task.trySetResult(obj);
   }
}
