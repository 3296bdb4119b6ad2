/*
 * Bridges a task's completion to a Continuation and a target TaskImpl held in source. onComplete
 * wraps the finished task in a WaveformUpdateTask and hands it to the executor. The success,
 * failure and cancel callbacks copy that outcome onto source.
 */
package tasks.internal;

import app.util.WaveformUpdateTask;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class TaskDispatcher implements TaskCallback, SyncLambdaOff, SyncLambdaOn, OnCanceledListener {
   public final Executor executor;
   public final Continuation continuation;
   public final TaskImpl source;
   public final int dispatchMode;

   public TaskDispatcher(Executor executor, Continuation continuation, TaskImpl task, int dispatchMode) {
      this.dispatchMode = dispatchMode;
      this.executor = executor;
      this.continuation = continuation;
      this.source = task;
   }

   @Override
   public final void onCanceled() {
      this.source.setCanceled();
   }

   @Override
   public final void onComplete(Task task) {
      // dispatchMode 0 wraps the task with kind 16, and any other value uses 17. The executor
      // decides which thread runs the work.
      switch (this.dispatchMode) {
         case 0: {
            WaveformUpdateTask runnable = new WaveformUpdateTask(16, this, task);
            this.executor.execute(runnable);
            return;
         }
         default: {
            WaveformUpdateTask runnable = new WaveformUpdateTask(17, this, task);
            this.executor.execute(runnable);
            return;
         }
      }
   }

   @Override
   public final void onFailure(Exception exception) {
      this.source.setException(exception);
   }

   @Override
   public final void onSuccess(Object obj) {
      this.source.setResult(obj);
   }
}
