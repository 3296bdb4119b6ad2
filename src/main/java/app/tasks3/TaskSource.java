/*
 * Completes a TaskImpl from the producer side. setResult or setException marks it complete under
 * its lock, wakes threads waiting on that lock and calls notifyCompletion.
 */
package app.tasks3;

import tasks.impl.TaskImpl;

public final class TaskSource {
    public final TaskImpl task;

    public TaskSource()
    {
       task=new TaskImpl();
    }
    
	public final void setException(Exception paramException) {
		TaskImpl localTask = task;
		synchronized (localTask.lock) {
			// Only the first completion counts: after setResult(x), a later setException(e) or
			// setResult(y) finds complete true and leaves result x unchanged.
			if (!localTask.complete) {
				localTask.complete = true;
				localTask.exception = paramException;
				localTask.lock.notifyAll();
				localTask.notifyCompletion();
			}
			return;
		}
	}

	public final void setResult(Object param) {
		TaskImpl localTask = task;
		synchronized (localTask.lock) {
			if (!localTask.complete) {
				localTask.complete = true;
				localTask.result = param;
				localTask.lock.notifyAll();
				localTask.notifyCompletion();
			}
			return;
		}
	}

}
