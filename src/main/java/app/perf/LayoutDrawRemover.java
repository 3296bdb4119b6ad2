/*
 * Global-layout callback that detaches a OneShotDrawListener from the view's tree observer and
 * then removes itself. Both are gone after the first layout pass that follows.
 */
package app.perf;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutDrawRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final OneShotDrawListener drawListener;

    public final View view;

    public LayoutDrawRemover(OneShotDrawListener drawListener, View view) {
        this.drawListener = drawListener;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Throws NullPointerException if drawListener is null, before the observer is touched.
        drawListener.getClass();
        this.view.getViewTreeObserver().removeOnDrawListener(drawListener);
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
