/*
 * Resets the timeline scroll view's tracking state when the RecyclerView stops scrolling. The
 * timestamp goes back to -1, and the dragging, touchDown and scrollStarted flags go back to false.
 */
package app.ui.videoplayer;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;

public final class HorizontalScrollListener extends RecyclerView.OnScrollListener {

    public final VideoPlayerActivity activity;

    public HorizontalScrollListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        // super runs first. The reset happens only on SCROLL_STATE_IDLE, so dragging and settling
        // states leave the flags as they are.
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            VideoPlayerActivity videoPlayerActivity = activity;
            KGSHorizontalScrollView kgsHorizontalScrollView = videoPlayerActivity.binding.timelineScrollView;
            kgsHorizontalScrollView.scrollTimestamp = -1L;
            kgsHorizontalScrollView.dragging = false;
            kgsHorizontalScrollView.touchDown = false;
            kgsHorizontalScrollView.scrollStarted = false;
        }
    }
}
