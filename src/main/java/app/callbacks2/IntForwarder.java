/*
 * Implements b92 by forwarding the int given to a straight to target.b, with no checks or state of
 * its own.
 */
package app.callbacks2;

import yads.b92;
import yads.tc0;

public final class
IntForwarder implements
b92
{
    public final tc0
    target;
    public IntForwarder(tc0
                                                 target)
    { this.target = target; }

    public final void
    a(
            int index)
    {
        target.b(
        index);
    }
}
