/*
 * Runs a static xk2 method on the stored owner, chosen by kind.
 */
package app.callbacks2;

import yads.xk2;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final xk2 owner;

    public RunnableTask(xk2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 runs xk2.c, kind 1 runs xk2.a, and any other value runs xk2.b, so the letters do
        // not follow the kind order.
        switch (this.kind) {
            case 0:
                xk2.c(this.owner);
                return;
            case 1:
                xk2.a(this.owner);
                return;
            default:
                xk2.b(this.owner);
                return;
        }
    }
}
