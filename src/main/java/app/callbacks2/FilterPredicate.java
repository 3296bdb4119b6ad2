/*
 * z22 predicate whose test hands off to one of five static zy1 checks on a fixed source, selected
 * by kind.
 */
package app.callbacks2;

import yads.a22;
import yads.z22;
import yads.zy1;

public final class
FilterPredicate implements
z22
{
    public final int kind;
    public final zy1
    source;

    public FilterPredicate(
    zy1 source, int kind)
    { this.kind = kind; this.source = source; }

    @Override
    public final boolean
    a(
    a22 query)
    {
        // Kinds 0 to 3 map to zy1.b, e, c and a in that order; any other value uses zy1.d, and the
        // query passes through unchanged.
        switch(
        kind)
        { case 0:return zy1.
        b(
        source,query);case 1:return zy1.
        e(
        source,query);case 2:return zy1.
        c(
        source,query);case 3:return zy1.
        a(
        source,query);
        default:return zy1.
        d(
        source,query);}
    }
}
