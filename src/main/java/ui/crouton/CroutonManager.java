package ui.crouton;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows queued croutons one at a time on the main thread: the head of the queue is added over its
 * activity's content, and removed when its timed message (sent by CroutonLayoutListener) arrives.
 */
public final class CroutonManager extends Handler {
    private static final int MSG_REMOVE = -1040155167;

    public static CroutonManager instance;
    public final Queue<Crouton> queue = new LinkedBlockingQueue<>();

    public CroutonManager() {
        super(Looper.getMainLooper());
    }

    /** Displays the head of the queue unless it is already on screen. */
    public void showNext() {
        Crouton crouton = queue.peek();
        if (crouton == null) {
            return;
        }
        if (crouton.activity == null || crouton.activity.isFinishing()) {
            queue.poll();
            showNext();
            return;
        }
        FrameLayout view = crouton.getCroutonView();
        if (view.getParent() != null) {
            return;
        }
        crouton.activity.addContentView(view, view.getLayoutParams());
        view.requestLayout();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new CroutonLayoutListener(this, view, crouton));
        if (crouton.lifecycleCallback != null) {
            crouton.lifecycleCallback.onDisplayed();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_REMOVE) {
            remove((Crouton) message.obj);
        }
    }

    private void remove(Crouton crouton) {
        FrameLayout view = crouton.getCroutonView();
        if (view.getParent() instanceof ViewGroup) {
            if (crouton.getOutAnimation() != null) {
                view.startAnimation(crouton.getOutAnimation());
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
        queue.remove(crouton);
        if (crouton.lifecycleCallback != null) {
            crouton.lifecycleCallback.onRemoved();
        }
        showNext();
    }
}
