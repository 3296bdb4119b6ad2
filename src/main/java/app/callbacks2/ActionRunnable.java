/*
 * Runnable that runs one of three static vk2 operations on a fixed target when run() executes,
 * with kind choosing the operation.
 */
package app.callbacks2;

import yads.vk2;

public final class
ActionRunnable implements
Runnable
{
    public final int kind;
    public final
    vk2 target;

    public
    ActionRunnable(vk2 target,
                   int kind)
    {
        this.kind = kind; this.target = target;
    }

    @Override
    public final void
    run()
    {
        switch
        (kind)
        {
            // kind 0 calls vk2.a and kind 1 calls vk2.c; any other value, negatives included,
            // falls to vk2.b.
            case 0:vk2.
                a(target);return;
            case 1:vk2.c(
                target);return;
            default:vk2.b(
                target);
        }
    }
}
