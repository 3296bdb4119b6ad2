/*
 * Calls one of five pn0 methods on the stored Context, chosen by kind: 0 uses e, 1 uses a, 2 uses
 * b, 3 uses c, and any other value uses d.
 */
package app.callbacks2;

import android.content.Context;

import yads.i53;
import yads.pn0;

public final class ContextSupplier implements i53 {
    public final int kind;
    public final Context context;

    public ContextSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // yads.i53
    public final Object get() {
        // get keeps nothing between calls, so every call reaches pn0 again. Kind 0 maps to e, not
        // a.
        switch (this.kind) {
            case 0:
                return pn0.e(this.context);
            case 1:
                return pn0.a(this.context);
            case 2:
                return pn0.b(this.context);
            case 3:
                return pn0.c(this.context);
            default:
                return pn0.d(this.context);
        }
    }
}
