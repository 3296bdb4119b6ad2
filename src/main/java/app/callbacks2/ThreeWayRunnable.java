/*
 * Runnable that runs one of three static bi1 calls on a fixed target.
 */
package app.callbacks2;

import yads.bi1;

public final class
ThreeWayRunnable implements
java.lang.Runnable
{
    public final int kind;
    public final bi1
    target;

    public ThreeWayRunnable(
    bi1 target, int kind)
    { this.kind = kind; this.target = target; }

    @Override
    public final void
    run()
    {
        // kind 0 calls bi1.b and kind 1 calls bi1.c; any other value, negatives included, calls
        // bi1.a.
        switch(
        kind)
        { case 0:bi1.
            b(
            target);return;
        case 1:bi1.
            c(
            target);return;
        default:bi1.
            a(
            target);
        }
    }
}
