/*
 * of1 callback that pairs a stored qd target and cb0 data with the sd received by invoke. It then
 * calls one of four static wb0 methods chosen by kind.
 */
package app.callbacks2;

import yads.cb0;
import yads.of1;
import yads.qd;

public final class
SampleConsumer implements
of1
{
    public final cb0 data;
    public final int kind;
    public final
    qd target;

    public SampleConsumer(
    qd target,
            cb0 data,
            int kind)
    { this.kind = kind; this.target = target; this.data = data; }

    @Override
    public final void
    invoke(
    java.lang.Object
                self)
    {
        // Kind 0 goes to wb0.c, 1 to wb0.b, 2 to wb0.a and any other value to wb0.d. Case 2 is
        // written first, but label order does not change matching.
        final int k = kind;switch(k)
        {
            case 2:
                yads.qd dialog = target;
                yads.cb0 input = data;
                yads.sd dialogInstance =
                        (yads.sd) self;
                yads.wb0.a(dialog,input,dialogInstance);
                return;

            // The locals declared under case 2 stay in scope for the later labels, which only
            // reassign them; self is cast to sd in each branch.
            case 0:dialog = target;
                input = data;
                dialogInstance = (yads.sd) self;
                yads.wb0.c(dialog,input,dialogInstance);
                return;

            case 1:dialog =
                    target;
                input = data;
                dialogInstance = (yads.sd) self;
                yads.wb0.b(dialog,input,dialogInstance);
                return;

            default:dialog = target;
                input = data;
                dialogInstance = (yads.sd) self;
                yads.wb0.d(dialog,input,dialogInstance);
        }
    }
}
