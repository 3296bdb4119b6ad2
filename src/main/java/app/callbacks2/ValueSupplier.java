/*
 * i53 supplier that returns qi.a(value) for kind 0 and qi.b(value) for any other kind.
 */
package app.callbacks2;

import yads.i53;
import yads.qi;

public final class
ValueSupplier implements
i53
{
    public final int value;
    public final int kind;

    public ValueSupplier(
    int value,
            int kind)
    { this.kind = kind; this.value = value; }

    @Override
    public final Object
    get()
    {
        // qi is called again on every get() rather than a result being stored here.
        switch(
        kind)
        { case 0:return qi.
        a(
        value);default:return
        qi.b(
        value);}
    }
}
