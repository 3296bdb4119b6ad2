/*
 * Click listener that forwards to onSingleClick only when at least 1.5 seconds have passed since
 * the last accepted click.
 */
package kgs.com.promobannerlibrary;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListenerBanner implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The threshold is MIN_CLICK_INTERVAL plus 500, which is 1500 ms. Clicks at 10000 and
        // 11200 ms are 1200 ms apart, so the second is dropped, and a dropped click does not move
        // mLastClickTime.
        if (elapsedTime < MIN_CLICK_INTERVAL + 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        onSingleClick(v);
    }

}
