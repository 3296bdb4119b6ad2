/*
 * Holds two shared executors for task callbacks: a DirectExecutor and a ThreadExecutor.
 */
package tasks.internal;

import app.util.ThreadExecutor;

public abstract class TaskExecutors {
   public static final DirectExecutor directExecutor = new DirectExecutor(0);
   public static final ThreadExecutor sharedExecutor = new ThreadExecutor(1);
}
