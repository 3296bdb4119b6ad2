/*
 * Bound to an x5_2 owner and an h91 item. Its a call runs x5_2.a for kind 0, or x5_2.b for any
 * other kind, passing the owner and the item.
 */
package app.callbacks2;

import yads.h91;
import yads.t5;
import yads.x5_2;

public final class RunnableAction implements t5 {
    public final int kind;
    public final x5_2 owner;
    public final h91 item;

    public RunnableAction(x5_2 owner, h91 item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override // yads.t5
    public final void a() {
        switch (this.kind) {
            case 0:
                x5_2.a(this.owner, this.item);
                return;
            default:
                x5_2.b(this.owner, this.item);
                return;
        }
    }
}
