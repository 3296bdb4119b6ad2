/*
 * Exposes one xn0 through three listener interfaces. Flagged events go to target.a, a bo0 state
 * goes to target.b, and plain invoke events, cast to we2, go to the we2 overload of target.b.
 */
package app.callbacks2;

import yads.bo0;
import yads.co0;
import yads.of1;
import yads.pf1;
import yads.we2;
import yads.xn0;
import yads.zu0;

public final class ListenerBridge implements of1, pf1, co0 {
    public final xn0 target;

    public ListenerBridge(xn0 target) {
        this.target = target;
    }

    @Override // yads.pf1
    public final void a(Object obj, zu0 flags) {
        this.target.a((we2) obj, flags);
    }

    public final void b(bo0 state) {
        this.target.b(state);
    }

    @Override // yads.of1
    public final void invoke(Object obj) {
        this.target.b((we2) obj);
    }
}
