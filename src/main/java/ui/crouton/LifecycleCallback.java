/*
 * Callbacks for a crouton being displayed and being removed.
 */
package ui.crouton;

public interface LifecycleCallback {
    void onDisplayed();

    void onRemoved();
}
