/*
 * Holds the arguments of one composable call and replays that call as a function of a Composer and
 * an int. The kind picks the call: 0 draws ExportProgressCard, 1 draws ExportProgressIndicator and
 * any other value draws circleIconButton. Each replay passes the same captured index, value,
 * enabled flag and modifier, so one object redraws the same call every time it is invoked.
 */
package app.export.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import functions.ClickCallback;
import functions.ComposeFunction2;
import app.compose.ExportScreenKt;
import lang.KotlinUnit;

public final class ComposableWrapper implements ComposeFunction2 {
    public final int kind;
    public final int index;
    /**
     * Holds a String label for kinds 0 and 1, or a ClickCallback for any other kind. invoke casts
     * it according to kind, so a value of the wrong type throws ClassCastException.
     */
    public final Object value;
    public final boolean enabled;
    public final Modifier modifier;
    public final int changedFlags;

    public ComposableWrapper(int i, String str, boolean z, Modifier modifier, int i2, int kind) {
        this.kind = kind;
        this.index = i;
        this.value = str;
        this.enabled = z;
        this.modifier = modifier;
        this.changedFlags = i2;
    }

    /**
     * Always sets kind 2, so an object built this way only ever reaches the circleIconButton
     * branch.
     */
    public ComposableWrapper(int index, boolean z, ClickCallback onClick, Modifier modifier, int changedFlags) {
        this.kind = 2;
        this.index = index;
        this.enabled = z;
        this.value = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }
    public final Object invoke(Object obj, Object i2) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Number) i2).intValue();
                // The int argument is unboxed but not used. Each branch instead passes the stored
                // flags with bit 0 set, after they go through updateChangedFlags.
                ExportScreen.ExportProgressCard(this.index, (String) value, this.enabled, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return KotlinUnit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Number) i2).intValue();
                ExportScreenKt.ExportProgressIndicator(this.index, (String) value, this.enabled, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return KotlinUnit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Number) i2).intValue();
                VideoScreenKt.circleIconButton(this.index, this.enabled, (ClickCallback) value, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return KotlinUnit.INSTANCE;
            }
        }
    }
}
