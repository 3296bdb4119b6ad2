/*
 * Kind 0 returns whatever pe0.a() gives, and any other kind builds a new de0 on every get call.
 */
package app.callbacks2;

import yads.de0;
import yads.i53;
import yads.pe0;

public final class DefaultSupplier implements i53 {
    public final int kind;

    public DefaultSupplier(int kind) {
        this.kind = kind;
    }

    @Override // yads.i53
    public final Object get() {
        switch (this.kind) {
            case 0:
                return pe0.a();
            default:
                return new de0();
        }
    }
}
