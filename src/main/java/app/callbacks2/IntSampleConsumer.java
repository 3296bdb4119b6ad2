/*
 * of1 callback that pairs a stored qd target and int value with the sd supplied to invoke. It then
 * calls one static wb0 method taking those three.
 */
package app.callbacks2;

import yads.of1;
import yads.qd;
import yads.sd;
import yads.wb0;

public final class
IntSampleConsumer implements
of1
{
    public final int value;
    public final int kind;
    public final
    qd target;

    public IntSampleConsumer(
    qd target,
            int value,
            int kind)
    { this.kind = kind; this.target = target; this.value = value; }

    @Override
    public final void
    invoke(
    java.lang.Object self)
    {
        final int k = kind;
        // kind 0 calls wb0.c, kind 1 wb0.a and any other kind wb0.b. The default label sits
        // between the cases, but Java matches case labels first, and its return keeps it from
        // falling into case 0.
        switch(k)
        { case 1:
            qd dialog = target;
            int i = value;
            sd dialogInputs = (sd) self;
            wb0.a(dialog,i,dialogInputs);
        return;
        // The locals declared under case 1 stay in scope for the later labels, which only reassign
        // them.
        default:dialog = target;
            i = value;
            dialogInputs = (sd) self;
            wb0.b(dialog,i,dialogInputs);
            return;
        case 0:dialog = target;
            i = value;
            dialogInputs = (sd) self;
            wb0.c(dialog,i,dialogInputs);}
    }
}
