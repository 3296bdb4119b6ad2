/*
 * Advances a RecyclerView one position every 3 seconds using a Timer, and skips ticks while the
 * list was touched within the last 2 seconds. The touch listener records the touch time, and the
 * timer task reads that time, increments currentPosition and posts the scroll to the view so that
 * it runs on the UI thread. startAutoScroll replaces any running timer, and pauseAutoScrolling
 * cancels it.
 */
package kgs.com.promobannerlibrary;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

public class AutoRecyclerScroller {
    private static String TAG = "kgs.com.promobannerlibrary.AutoRecyclerScroller";
    private int currentPosition;
    private long lastScrollTime;
    private RecyclerView recyclerView;
    private Timer timer;

    public AutoRecyclerScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.timer = new Timer();
        try {
            recyclerView.setOnTouchListener(this::onRecyclerTouch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        return this.currentPosition;
    }

    // Records the touch time so the auto scroll waits while the user interacts
    private boolean onRecyclerTouch(View view, MotionEvent event) {
        // Returning false lets the view go on handling the touch as usual.
        this.lastScrollTime = System.currentTimeMillis();
        return false;
    }

    public void pauseAutoScrolling() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer.purge();
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void startAutoScroll() {
        // A cancelled Timer cannot schedule new tasks, so a new one is created after the old one
        // is cancelled.
        this.timer.cancel();
        this.timer.purge();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: a touch 1500 ms ago skips this tick, and the next tick, 3000 ms later,
                // scrolls.
                if (System.currentTimeMillis() - AutoRecyclerScroller.this.lastScrollTime < 2000) {
                    return;
                }
                RecyclerView recyclerView = AutoRecyclerScroller.this.recyclerView;
                // The new position is captured in i before posting, so the posted scroll uses the
                // value from this tick.
                int i = AutoRecyclerScroller.this.currentPosition + 1;
                AutoRecyclerScroller.this.currentPosition = i;
                recyclerView.post(() -> recyclerView.smoothScrollToPosition(i));
            }
        }, 3000L, 3000L);
    }
}
