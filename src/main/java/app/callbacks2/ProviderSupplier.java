/*
 * Passes the stored ve0 to pn0.a for kind 0, or to pn0.b for any other kind, calling pn0 again on
 * every get.
 */
package app.callbacks2;

import yads.i53;
import yads.pn0;
import yads.ve0;

public final class ProviderSupplier implements i53 {
    public final int kind;
    public final ve0 provider;

    public ProviderSupplier(ve0 provider, int kind) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override // yads.i53
    public final Object get() {
        switch (this.kind) {
            case 0:
                return pn0.a(this.provider);
            default:
                return pn0.b(this.provider);
        }
    }
}
