/*
 * Waits for the view to attach before registering a OneShotDrawListener with the view's tree
 * observer. It unregisters itself on attach or on detach, whichever comes first, so it acts at
 * most once.
 */
package app.perf;

import android.view.View;

public final class AttachDrawRegistrar implements View.OnAttachStateChangeListener {
    public final OneShotDrawListener drawListener;

    public AttachDrawRegistrar(OneShotDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.getViewTreeObserver().addOnDrawListener(this.drawListener);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
    }
}
