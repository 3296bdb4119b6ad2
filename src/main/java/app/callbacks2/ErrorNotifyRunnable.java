/*
 * Runnable that later reports a captured Exception to an ak listener, through listener.c for kind
 * 0 and listener.d for any other kind.
 */
package app.callbacks2;

import yads.ak;

public final class
ErrorNotifyRunnable implements
java.lang.Runnable
{
    public final int kind;
    public final java.lang.Exception
    exception;
    public final ak listener;

    public ErrorNotifyRunnable(
    ak listener,
            java.lang.Exception exception,
            int kind)
    { this.kind = kind; this.listener = listener; this.exception = exception; }

    @Override
    public final void
    run()
    {
        // The exception is stored exactly as given, so a null passed to the constructor reaches
        // the listener as null.
        switch(
        kind)
        { case 0:listener.
            c(
            exception);return;
        default:listener.
            d(
            exception);
        }
    }
}
