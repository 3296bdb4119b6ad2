/*
 * Runnable that runs one of five static si3 calls on a fixed target.
 */
package app.callbacks2;

import yads.si3;

public final class
StateRunnable implements
Runnable
{
    public final int kind;
    public final si3
    target;

    public StateRunnable(
    si3 target, int kind)
    { this.kind = kind; this.target = target; }

    @Override
    public final void
    run()
    {
        // Kinds 0 to 3 map to si3.b, d, e and a; any other value, negatives included, calls si3.c.
        switch(
        kind)
        { case 0:si3.
        b(
        target);return;case 1:si3.
        d(
        target);return;case 2:si3.
        e(
        target);return;case 3:si3.
        a(
        target);return;
        default:si3.
        c(
        target);
        }
    }
}
