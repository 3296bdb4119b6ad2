/*
 * Cleanup object returned from a Compose DisposableEffect. When the effect leaves composition or
 * restarts, dispose removes the observer from the owner's lifecycle, and both kinds do the same.
 */
package app.export.ui;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverDisposer implements DisposableEffectResult {
    public final int kind;
    public final LifecycleOwner owner;
    public final LifecycleEventObserver observer;

    public LifecycleObserverDisposer(LifecycleOwner owner, LifecycleEventObserver observer, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.observer = observer;
    }

    public void dispose() {
        switch (kind) {
            case 0:
                // The cast requires the observer to be a PlayerLifecycleObserver; any other
                // LifecycleEventObserver throws ClassCastException here instead of being removed.
                owner.getLifecycle().removeObserver((PlayerLifecycleObserver) observer);
                return;
            default:
                owner.getLifecycle().removeObserver((PlayerLifecycleObserver) observer);
                return;

        }
    }
}
