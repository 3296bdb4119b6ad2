/*
 * Interface for any object that can supply a Task on request.
 */
package app.identity;

import tasks.internal.Task;

public interface TaskSource {

    Task getTask();
}
