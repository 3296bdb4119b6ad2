/*
 * Adapts the platform OnBackInvokedCallback to one of two back handlers held as a plain Object.
 * kind decides both how target is cast and which method runs.
 */
package app.callbacks2;

import com.google.android.material.motion.MaterialBackHandler;

import yads.va2;

public final class
BackInvokedCallback implements
android.window.OnBackInvokedCallback
{
    public final java.lang.Object
    target;
    public final int kind;
    public BackInvokedCallback(java.lang.Object
                                                        target, int kind)
    { this.kind = kind; this.target = target; }

    @Override
    public final void
    onBackInvoked()
    {
        // kind 0 expects a va2 and hands it to static va2.a. Every other kind expects a
        // MaterialBackHandler, so a target of the wrong type throws ClassCastException on back.
        switch(
        kind)
        { case 0:
        va2.
            a((
            va2)
            target);
        return;
        default:((MaterialBackHandler)
            target).handleBackInvoked();}
    }
}
