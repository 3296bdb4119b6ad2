/*
 * Runnable that later passes a stored cb0 item to a bj3 target, through target.c for kind 0 and
 * target.d for any other kind.
 */
package app.callbacks2;

import yads.bj3;
import yads.cb0;

public final class
ItemRunnable implements
java.lang.Runnable
{
    public final
    cb0 item;
    public final int kind;
    public final
    bj3 target;

    public ItemRunnable(
    bj3 target,
            cb0 item,
            int kind)
    {
        this.kind = kind; this.target = target; this.item = item;
    }

    @Override
    public final void
    run()
    {
        // Both branches are instance calls, so a null target throws NullPointerException only when
        // run() executes.
        switch (
        this.kind)
        {
            case 0:this.target.
                c(
                item);
                return;
            default:this.target.
                d(
                item);
        }
    }
}
