package app.callbacks2;

import yads.tr0;

/**
 * The pre-draw result comes from tr0.a; false cancels this draw pass.
 */
public final class
PreDrawListener implements
android.view.ViewTreeObserver.OnPreDrawListener
{
    @Override
    public final boolean
    onPreDraw()
    {
        return tr0.
        a();
    }
}
