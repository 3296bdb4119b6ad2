/*
 * Hides the tool panel when an animator ends. Kind 0 stops there, while any other kind also makes
 * the touch overlay unclickable and gone.
 */
package app.ui.videoplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public final class VideoPlayerAnimatorListener extends AnimatorListenerAdapter {

    public final int kind;

    public final VideoPlayerActivity activity;

    public VideoPlayerAnimatorListener(VideoPlayerActivity videoPlayerActivity, int i) {
        this.kind = i;
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: {
                // Both branches call the adapter's default handling before changing any views.
                super.onAnimationEnd(animation);
                VideoPlayerActivity videoPlayerActivity = activity;
                videoPlayerActivity.binding.toolPanel.setVisibility(View.GONE);
                return;
            }
            default: {
                super.onAnimationEnd(animation);
                VideoPlayerActivity videoPlayerActivity = activity;
                videoPlayerActivity.binding.toolPanel.setVisibility(View.GONE);
                // Clickability is cleared as well as visibility, so the overlay stays unclickable
                // if it is later made visible without setClickable(true).
                videoPlayerActivity.binding.touchOverlay.setClickable(false);
                videoPlayerActivity.binding.touchOverlay.setVisibility(View.GONE);
            }
        }
    }
}
