/*
 * Declares a step that maps a finished Task to a value and may throw IOException or JSONException.
 */
package tasks.internal;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

import org.json.JSONException;

public interface Continuation {
   Object then(Task task) throws IOException, JSONException;
}
