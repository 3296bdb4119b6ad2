/*
 * Draw listener that posts its action once to the main looper after the view's first draw. The
 * AtomicReference is cleared on that draw, so later calls return early. A LayoutDrawRemover is
 * then added to unregister this listener on the next global layout.
 */
package app.perf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

import metrics.PendingAction;

public final class OneShotDrawListener implements ViewTreeObserver.OnDrawListener {
    public final PendingAction action;
    public final Handler handler;
    public final AtomicReference viewRef;

    public OneShotDrawListener(View view, PendingAction action) {
        this.handler = new Handler(Looper.getMainLooper());
        this.viewRef = new AtomicReference(view);
        this.action = action;
    }

    @Override
    public final void onDraw() {
        View andSet = (View) this.viewRef.getAndSet(null);
        if (andSet == null) {
            return;
        }

        andSet.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutDrawRemover(this, andSet));
        // Posting at the front makes the action run before messages already queued on the main
        // looper.
        this.handler.postAtFrontOfQueue(this.action);
    }
}
