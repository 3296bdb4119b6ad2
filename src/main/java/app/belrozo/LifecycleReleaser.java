/*
 * Routes Lifecycle events to one of two static handlers, chosen by kind when the observer is
 * built. Kind 0 sends the owner, lifecycle owner and event to ReleaseManager, and any other value
 * sends them to SavedStateRegistry. Owner is cast on every event, so a wrong pairing fails only
 * when an event arrives.
 */
package app.belrozo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

import com.yandex.div.core.view2.ReleaseManager;

public final class LifecycleReleaser implements LifecycleEventObserver {
    public final int kind;
    public final Object owner;

    public LifecycleReleaser(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                ReleaseManager.a((ReleaseManager)this.owner, lifecycleOwner, event);
                return;
            default:
                SavedStateRegistry.a((SavedStateRegistry)this.owner, lifecycleOwner, event);
        }
    }
}
