/*
 * of1 callback that joins a stored qd target and Exception with the sd object supplied at invoke
 * time. It routes the three to one static wb0 method chosen by kind.
 */
package app.callbacks2;

import yads.of1;
import yads.qd;
import yads.sd;
import yads.wb0;

public final class
ExceptionConsumer implements
of1
{
    public final int kind;
    public final java.lang.Exception
    exception;
    public final
    qd target;

    public ExceptionConsumer(
    qd target,
            java.lang.Exception
            exception,
            int kind)
    { this.kind = kind; this.target = target; this.exception = exception; }

    @Override
    public final void
    invoke(
    java.lang.Object self)
    {
        // kind 0 goes to wb0.a, kind 1 to wb0.c and any other kind to wb0.b. Every branch casts
        // self to sd while building the arguments, so a non-sd argument throws ClassCastException
        // before wb0 runs.
        switch(
        kind)
        {
            case 0:wb0.
                a(
                target,exception,(sd) self);
                return;
            case 1:wb0.c(
                target,exception,(sd) self);
                return;

            default:wb0.b(
            target,exception,(sd) self);
        }
    }
}
