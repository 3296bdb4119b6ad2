/*
 * Replays a socialShareRow call with the captured checked flag, enabled flag and event handler
 * each time it is invoked with a Composer and an int.
 */
package app.export.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import functions.ComposeFunction2;
import lang.KotlinUnit;

public final class RecomposeLambda implements ComposeFunction2 {
    public final boolean checked;
    public final boolean enabled;
    public final SaveEventHandler content;
    public final int changedFlags;

    public RecomposeLambda(boolean checked, boolean enabled, SaveEventHandler handler, int flags) {
        this.checked = checked;
        this.enabled = enabled;
        this.content = handler;
        this.changedFlags = flags;
    }

    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        ((Number) o2).intValue();
        // The int argument is unboxed but ignored. The call receives the stored flags with bit 0
        // set, after they go through updateChangedFlags.
        VideoScreenKt.socialShareRow(
                this.checked,
                this.enabled,
                this.content,
                (Composer) composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return KotlinUnit.INSTANCE;
    }
}
