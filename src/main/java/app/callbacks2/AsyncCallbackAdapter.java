/*
 * Binds a fixed payload to a my callback: when the qm1 call a arrives with a source and a result,
 * it forwards all three to callback.a, payload first.
 */
package app.callbacks2;

import yads.ao;
import yads.g73;
import yads.my;
import yads.qm1;

public final class AsyncCallbackAdapter implements qm1 {
    public final my callback;
    public final Object payload;

    public AsyncCallbackAdapter(my callback, Object payload) {
        this.callback = callback;
        this.payload = payload;
    }

    @Override // yads.qm1
    public final void a(ao source, g73 result) {
        this.callback.a(this.payload, source, result);
    }
}
