/*
 * On the view's first pre-draw, this listener unregisters itself and posts two actions to the main
 * looper. The AtomicReference getAndSet guarantees this happens only once, even if the method is
 * called again before removal takes effect. Returning true never cancels a draw.
 */
package app.perf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicReference;

import metrics.PendingAction;

public final class PreDrawRunner implements ViewTreeObserver.OnPreDrawListener {
    public final PendingAction firstAction;
    public final Handler handler;
    public final PendingAction secondAction;
    public final AtomicReference viewRef;

    public PreDrawRunner(View view, PendingAction action, PendingAction action2) {
        this.handler = new Handler(Looper.getMainLooper());
        this.viewRef = new AtomicReference(view);
        this.firstAction = action;
        this.secondAction = action2;
    }

    @Override
    public final boolean onPreDraw() {
        View andSet = (View) this.viewRef.getAndSet(null);
        if (andSet == null) {
            return true;
        }

        andSet.getViewTreeObserver().removeOnPreDrawListener(this);
        this.handler.post(this.firstAction);
        // secondAction goes to the front of the queue, so it runs before firstAction even though
        // firstAction was posted first.
        this.handler.postAtFrontOfQueue(this.secondAction);
        return true;
    }
}
