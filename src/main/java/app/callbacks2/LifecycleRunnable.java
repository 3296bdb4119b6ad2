/*
 * Runnable that calls rp2.a on its target for kind 0 and rp2.b for any other kind when run()
 * executes.
 */
package app.callbacks2;

import yads.rp2;

public final class
LifecycleRunnable implements
Runnable
{
    public final int kind;
    public final rp2
    target;

    public LifecycleRunnable(
    rp2 target, int kind)
    { this.kind = kind; this.target = target; }

    @Override
    public final void
    run()
    {
        switch(
        kind)
        { case 0:
        target.a();return;
        default:
        target.b();return;}
    }
}
