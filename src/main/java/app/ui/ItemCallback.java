/*
 * Callback that receives a single UnlockFeature item from its caller.
 */
package app.ui;

public interface ItemCallback {
    void onItem(UnlockFeature item);
}
