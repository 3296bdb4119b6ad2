/*
 * A Continuation that ignores the finished task, copies its stored task list and returns whatever
 * com.bumptech.glide.d.n gives back for that copy.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class TaskListContinuation implements Continuation {
   public final List tasks;

   /**
    * Every variant keeps the list by reference, so later changes to it show up at the next call to
    * then.
    */
   public TaskListContinuation(List list, int variant) {
      switch (variant) {
         case 1:
            this.tasks = list;
            return;
         default:
            this.tasks = list;
            return;
      }
   }

   @Override
   public final Object then(Task task) {
      // Copying at call time gives the callee a snapshot that is separate from the stored list.
      final List copy = new ArrayList();
      final List tasks = this.tasks;
      copy.addAll(tasks);
      return com.bumptech.glide.d.n(copy);
   }
}
