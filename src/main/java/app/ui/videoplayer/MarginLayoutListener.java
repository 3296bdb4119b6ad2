/*
 * A one-shot global layout listener. Once the layout is known, it places the time indicator at a
 * start margin derived from halfWidth and the indicator's width, then unregisters itself.
 */
package app.ui.videoplayer;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public final class MarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final VideoPlayerActivity activity;

    public MarginLayoutListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onGlobalLayout() {
        VideoPlayerActivity videoPlayerActivity = activity;
        ViewGroup.MarginLayoutParams params1 = (ConstraintLayout.LayoutParams) videoPlayerActivity.binding.timeIndicator.getLayoutParams();
        float density = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Converts 16dp to pixels; at 480 dpi this gives 16 × 480 / 160 = 48 px.
        int densityDpi = Math.round(16.0f * (density / 160.0f));
        // With halfWidth 540, an indicator width of 100 and 48 px of padding, the start margin is
        // 540 − 100 − 48 = 392.
        int width = videoPlayerActivity.halfWidth - videoPlayerActivity.binding.timeIndicator.getWidth();
        params1.setMarginStart(width - densityDpi);
        videoPlayerActivity.binding.timeIndicator.setLayoutParams(params1);
        // The listener is removed after the first pass so later layouts do not apply the margin
        // again.
        videoPlayerActivity.binding.timeIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
