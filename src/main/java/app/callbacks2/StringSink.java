/*
 * Adapts an rw1 to two sink interfaces: an hm3 value and an Object value each go, with the target,
 * to an overload of sw1.a.
 */
package app.callbacks2;

import yads.vp2;
import yads.wp2;

public final class
StringSink implements
vp2, wp2
{
    public final yads.rw1
    target;
    public StringSink(yads.rw1
                                               target)
    { this.target = target; }

    @Override
    public void
    a(
    yads.hm3 v)
    {
        final yads.rw1 warnings = target;
        yads.sw1.
        a(
        warnings,v);
    }

    @Override
    public void
    a(
    java.lang.Object v)
    {
        final yads.rw1 warnings = target;
        // The Object form assumes a String; any other type throws ClassCastException before sw1.a
        // runs.
        final java.lang.String s = (java.lang.String)
                v;
        yads.sw1.
        a(
        warnings,s);
    }
}
