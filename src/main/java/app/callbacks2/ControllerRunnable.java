/*
 * Runnable that runs one of three static zk2 calls on a fixed controller.
 */
package app.callbacks2;

import yads.zk2;

public final class
ControllerRunnable implements
Runnable
{
    public final int kind;
    public final zk2
    controller;

    public ControllerRunnable(
    zk2 controller, int kind)
    { this.kind = kind; this.controller = controller; }

    @Override
    public final void
    run()
    {
        // kind 0 maps to zk2.c and kind 1 to zk2.a; every other value goes to zk2.b, so the
        // mapping does not follow name order.
        switch(
        kind)
        { case 0:zk2.
        c(
        controller);return;case 1:zk2.
        a(
        controller);return;
        default:zk2.
        b(
        controller);return;}
    }
}
