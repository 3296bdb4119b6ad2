/*
 * Wraps one Object so it can serve both as a dp2 filter, which hands the check to zo2.a, and as a
 * Resolver that ignores its Completer.
 */
package app.callbacks2;

import completion.Completer;
import resolve.Resolver;
import yads.dp2;
import yads.zo2;

public final class
FilterHolder implements
dp2, Resolver
{
    public final java.lang.Object value;
    public FilterHolder(java.lang.Object value)
    { this.value = value; }

    @Override
    public boolean
    a(
    yads.ro2 allFiltersAreTrue)
    {
        // Passes the held value first and the ro2 argument second; zo2.a alone decides the
        // outcome.
        return zo2.
        a(
        value,
                allFiltersAreTrue);
    }

    // Always resolves to the held value.
    @Override
    public java.lang.Object
    resolve(
    Completer completer)
    {
        return value;
    }
}
