/*
 * Finishes a view animation step according to action. Code 0 hides the view and restores full
 * alpha, code 1 hides it and resets the vertical translation, and code 2 clears the start delay on
 * its animator; other codes do nothing.
 */
package app.ui.videoplayer;

import android.view.View;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public final class ViewActionRunnable implements Runnable {

    public final int action;
    public final View view;

    public ViewActionRunnable(View v, int i) {
        action = i;
        view = v;
    }

    @Override
    public final void run() {
        View v = view;
        switch (action) {
            case 0 -> {
                int defaultIndex = VideoPlayerActivity.DEFAULT_INDEX;
                // The view is hidden before alpha returns to 1, so the restored alpha only matters
                // once the view is shown again.
                v.setVisibility(View.GONE);
                v.setAlpha(1.0f);
            }
            case 1 -> {
                int defaultIndex = VideoPlayerActivity.DEFAULT_INDEX;
                v.setVisibility(View.GONE);
                v.setTranslationY(0.0f);
            }
            case 2 -> {
                int defaultIndex = VideoPlayerActivity.DEFAULT_INDEX;
                v.animate().setStartDelay(0);
            }
        }
    }
}
