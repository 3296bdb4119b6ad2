/*
 * Runnable that later hands a cb0 value to an ak listener, through c for kind 0 and d for every
 * other kind.
 */
package app.callbacks2;

import yads.ak;
import yads.cb0;

public final class
CallbackRunnable implements
java.lang.Runnable
{
    public final int kind;
    public final ak listener;
    public final cb0 data;

    public CallbackRunnable(
    ak listener, cb0 data, int kind)
    { this.kind = kind; this.listener = listener; this.data = data; }

    @Override
    public final void
    run()
    {
        // The listener is dereferenced only here, so a null listener fails when run() executes,
        // not at construction.
        switch(
        kind)
        { case 0:listener.c(
            data);return;
        default:listener.d(
            data);
        }
    }
}
