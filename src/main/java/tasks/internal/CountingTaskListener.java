/*
 * Counts success, failure and cancel callbacks from a fixed number of underlying tasks and, once
 * all have reported, completes one TaskImpl. Each callback bumps its counter under the shared lock
 * and then calls checkCompletion, so the check reads a consistent tally. When the tally is
 * complete, a recorded failure outranks a cancellation, and a cancellation outranks success.
 */
package tasks.internal;

import java.util.concurrent.ExecutionException;

public final class CountingTaskListener implements SyncLambdaOff, SyncLambdaOn, OnCanceledListener {
   public final int expectedCount;
   public final TaskImpl task;
   public final Object lock = new Object();

   public Exception exception;
   public boolean cancelled;
   public int successCount;
   public int failureCount;
   public int cancelCount;

   public CountingTaskListener(int expectedCount, TaskImpl task) {
      this.expectedCount = expectedCount;
      this.task = task;
   }

   @Override
   public final void onCanceled() {
      synchronized (this.lock) {
         ++this.cancelCount;
         this.cancelled = true;
         this.checkCompletion();
      }
   }

   @Override
   public final void onFailure(Exception exception) {
      synchronized (this.lock) {
         ++this.failureCount;
         this.exception = exception;
         this.checkCompletion();
      }
   }

   @Override
   public final void onSuccess(Object result) {
      synchronized (this.lock) {
         ++this.successCount;
         this.checkCompletion();
      }
   }

   public final void checkCompletion() {
      int successes = this.successCount;
      int failures = this.failureCount;
      int cancels = this.cancelCount;

      // Fires only when the sum equals expectedCount exactly. With expectedCount 3, two successes
      // and one cancel complete the task on the third callback. A further callback pushes the sum
      // to 4, so nothing fires again.
      if (successes + failures + cancels == this.expectedCount) {
         // exception holds only the last failure reported, while the message counts all failures,
         // e.g. "2 out of 3 underlying tasks failed".
         if (this.exception != null) {
            TaskImpl target = this.task;
            target.setException(new ExecutionException(this.failureCount + " out of " + this.expectedCount + " underlying tasks failed", this.exception));
         } else if (this.cancelled) {
            // Reached only when no failure was recorded but at least one task was cancelled.
            this.task.setCanceled();
         } else {
            this.task.setResult(null);
         }
      }
   }
}
