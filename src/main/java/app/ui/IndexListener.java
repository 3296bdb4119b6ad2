/*
 * Callback invoked with an integer index when that index changes.
 */
package app.ui;

public interface IndexListener {
    void onIndexChanged(int index);
}
