/*
 * Acts only when an animation on a VideoPlayerActivity ends. For kind 0 it dismisses the dialog,
 * adds window flag 16, releases the players and posts a DispatchRunnable after 100 ms. Any other
 * kind only dismisses the dialog, and start and repeat events do nothing.
 */
package app.ui.videoplayer;

import android.view.animation.Animation;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

import tasks.internal.DispatchRunnable;

public final class VideoPlayerAnimationListener implements Animation.AnimationListener {

    public final int kind;

    public final VideoPlayerActivity activity;


    public VideoPlayerAnimationListener(VideoPlayerActivity videoPlayerActivity, int i) {
        this.kind = i;
        this.activity = videoPlayerActivity;
    }

    private final void handleStartEvent(Animation animation) {
    }

    private final void handleEndEvent(Animation animation) {
    }

    private final void handleRepeatEvent(Animation animation) {
    }

    private final void handleCancelEvent(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        switch (this.kind) {
            case 0:
                // dialog must be non-null at this point.
                videoPlayerActivity.dialog.dismiss();
                videoPlayerActivity.getWindow().addFlags(16);
                videoPlayerActivity.releasePlayers(true);
                // DispatchRunnable receives this listener and code 15, and runs on the activity's
                // handler 100 ms after the players are released.
                videoPlayerActivity.handler.postDelayed(new DispatchRunnable(this, 15), 100L);
                break;
            default:
                videoPlayerActivity.dialog.dismiss();
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int kind = this.kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        int kind = this.kind;
    }
}
