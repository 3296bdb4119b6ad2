/*
 * Adapts one listener to a task's completion, with mode fixed by the constructor used. Mode 0
 * takes a cancel listener, 1 a complete listener, 2 a SyncLambdaOn and 3 a SyncLambdaOff, and mode
 * 4 forwards into another TaskImpl. onComplete filters by the task's state for each mode and then
 * posts the work to executor. Modes 0, 2 and 3 first check under lock that listener is set.
 */
package tasks.internal;

import app.util.WaveformUpdateTask;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class TaskForwarder implements TaskCallback, SyncLambdaOff, SyncLambdaOn, OnCanceledListener {
   public final int mode;
   public final Object listener;
   public final Executor executor;
   public final Object lock;

   public TaskForwarder(Executor executor, OnCanceledListener listener) {
      this.mode = 0;
      this.lock = new Object();

      this.executor = executor;
      this.listener = listener;
   }

   public TaskForwarder(Executor executor, OnCompleteListener listener) {
      this.mode = 1;
      this.lock = new Object();

      this.executor = executor;
      this.listener = listener;
   }

   public TaskForwarder(Executor executor, SyncLambdaOn listener) {
      this.mode = 2;
      this.lock = new Object();

      this.executor = executor;
      this.listener = listener;
   }

   public TaskForwarder(Executor executor, SyncLambdaOff listener) {
      this.mode = 3;
      this.lock = new Object();

      this.executor = executor;
      this.listener = listener;
   }

   /**
    * Here lock holds the handle rather than a fresh monitor, and listener holds the task to
    * complete. onSuccess, onFailure and onCanceled cast listener to TaskImpl, a cast that holds in
    * this mode.
    */
   public TaskForwarder(Executor executor, ForwarderHandle handle, TaskImpl task) {
      this.mode = 4;
      this.executor = executor;
      this.lock = handle;
      this.listener = task;
   }

   @Override
   public final void onCanceled() {
      ((TaskImpl) this.listener).setCanceled();
   }

   @Override
   public final void onComplete(Task task) {
      switch (this.mode) {
         case 0:
            // Mode 0 reacts only to cancelled tasks and posts a DispatchRunnable of kind 0.
            if (((TaskImpl) task).canceled) {
               // A null listener stops dispatch. The executor call is made only after the lock has
               // been released.
               synchronized (this.lock) {
                  if (this.listener == null) {
                     return;
                  }
               }
               this.executor.execute(new DispatchRunnable(this, 0));
            }
            return;
         case 1:
            synchronized (this.lock) {
            }
            // Mode 1 dispatches for every outcome: success, failure or cancellation.
            this.executor.execute(new WaveformUpdateTask(18, this, task));
            return;
         case 2:
            // Mode 2 fires only on failure, meaning the task is neither successful nor cancelled.
            if (!task.isSuccessful() && !((TaskImpl) task).canceled) {
               synchronized (this.lock) {
                  if (this.listener == null) {
                     return;
                  }
               }
               this.executor.execute(new WaveformUpdateTask(19, this, task));
            }
            return;
         case 3:
            // Mode 3 fires only when the task succeeded.
            if (task.isSuccessful()) {
               synchronized (this.lock) {
                  if (this.listener == null) {
                     return;
                  }
               }
               this.executor.execute(new WaveformUpdateTask(20, this, task));
            }
            return;
         default: {
            // Mode 4, like any unlisted value, always dispatches with kind 21, whatever the
            // outcome.
            WaveformUpdateTask runnable = new WaveformUpdateTask(21, this, task);
            this.executor.execute(runnable);
            return;
         }
      }
   }

   @Override
   public final void onFailure(Exception exception) {
      ((TaskImpl) this.listener).setException(exception);
   }

   @Override
   public final void onSuccess(Object obj) {
      ((TaskImpl) this.listener).setResult(obj);
   }
}
