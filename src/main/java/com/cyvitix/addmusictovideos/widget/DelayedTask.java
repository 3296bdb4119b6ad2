/*
 * Runnable that the horizontal scroll view posts, with the behavior chosen by kind. Kind 0 turns
 * scrolling back on after a finger lifts during a multi-finger touch. Any other kind polls until
 * there has been no scroll for over 200 ms and no finger is down, then resets the drag flags and
 * reports idle.
 */
package com.cyvitix.addmusictovideos.widget;

public final class DelayedTask implements Runnable {
    public final int kind;
    public final KGSHorizontalScrollView target;

    public DelayedTask(KGSHorizontalScrollView target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                float scale = KGSHorizontalScrollView.currentScale;
                KGSHorizontalScrollView scrollView = this.target;
                scrollView.scrollEnabled = true;
                return;
            default:
                if (System.currentTimeMillis() - this.target.scrollTimestamp > 200 && !this.target.touchDown) {
                    this.target.scrollTimestamp = -1;
                    this.target.dragging = false;
                    this.target.scrollStarted = false;
                    ScrollViewListener scrollViewListener = this.target.scrollViewListener;
                    if (scrollViewListener != null) {
                        scrollViewListener.onIdle();
                        return;
                    }
                    return;
                }
                // Scrolling is still active, so this same instance checks again in 200 ms.
                this.target.postDelayed(this, 200);
                return;
        }
    }
}
