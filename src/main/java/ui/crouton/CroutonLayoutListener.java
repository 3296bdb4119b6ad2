/*
 * Runs once after the next layout pass of the crouton's parent view: it starts the crouton's
 * in-animation, announces the text to accessibility services, and schedules a delayed message
 * carrying the crouton to its owning CroutonManager.
 */
package ui.crouton;

import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

public final class CroutonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CroutonManager owner;
    public final FrameLayout parentView;
    public final Crouton crouton;

    public CroutonLayoutListener(
        final CroutonManager owner,
        final FrameLayout parentView,
        final Crouton crouton
    ) {
        this.owner = owner;
        this.parentView = parentView;
        this.crouton = crouton;
    }

    @Override
    public final void onGlobalLayout() {
        final ViewTreeObserver observer = this.parentView.getViewTreeObserver();
        // Removing itself first keeps this from running on every later layout pass, which would
        // restart the animation and queue duplicate messages.
        observer.removeOnGlobalLayoutListener(this);

        // A null in-animation, which occurs only with a null activity, skips all the steps below.
        if (this.crouton.getInAnimation() != null) {
            this.parentView.startAnimation(this.crouton.getInAnimation());
            AccessibilityManager accessibilityManager = null;

            if (this.crouton.activity != null) {
                accessibilityManager = (AccessibilityManager) this.crouton.activity.getSystemService("accessibility");
            }

            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                // 16384 is AccessibilityEvent.TYPE_ANNOUNCEMENT, so accessibility services
                // announce the fixed text.
                final AccessibilityEvent event = AccessibilityEvent.obtain(16384);
                event.getText().add("No Internet Connection");
                event.setClassName(CroutonManager.class.getName());
                event.setPackageName(this.crouton.activity.getPackageName());
                accessibilityManager.sendAccessibilityEvent(event);
            }

            this.crouton.getConfiguration();
            this.crouton.getConfiguration();

            final Handler handler = this.owner;
            final Message message = handler.obtainMessage(-1040155167);
            message.obj = this.crouton;
            // For example, the 400 ms slide plus 3000 ms delivers the message 3400 ms after the
            // animation starts.
            final long delayMillis = this.crouton.getInAnimation().getDuration() + 3000;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }
}
