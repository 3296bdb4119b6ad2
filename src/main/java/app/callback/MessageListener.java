/*
 * Callback interface that takes one string message for each onMessage call.
 */
package app.callback;

public interface MessageListener {
    void onMessage(String message);
}
