/*
 * Callback with one method, onSuccess, receiving a result as a plain Object.
 */
package app.tasks3;

public interface ResultCallback
{
	public void onSuccess(Object result);
}
