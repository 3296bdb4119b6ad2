/*
 * Click listener that forwards the clicked View with its r1_2 target to static r1_2.a for kind 0,
 * or r1_2.b for any other kind.
 */
package app.callbacks2;

import yads.r1_2;

public final class
ClickListener implements
android.view.View.OnClickListener
{
    public final int kind;
    public final r1_2
    target;

    public ClickListener(
    r1_2 target, int kind)
    { this.kind = kind; this.target = target; }

    @Override
    public final void
    onClick(
    android.view.View view)
    {
        // kind is final, so reaching both handlers for one target takes two listeners.
        switch(
        kind)
        { case 0:r1_2.
        a(
        target,view);return;
        default:r1_2.
        b(
        target,view);return;}
    }
}
