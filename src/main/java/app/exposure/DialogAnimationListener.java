package app.exposure;

import android.view.animation.Animation;

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import tasks.internal.DispatchRunnable;

/**
 * Dismisses the progress dialog when its animation ends. In mode 0 it also
 * blocks touches on the window, releases the players and posts a short
 * delayed follow-up task.
 */
public final class DialogAnimationListener implements
        Animation.AnimationListener {

    /**
     * The mode picks the action: 0 dismisses and then tears down playback, any other value only
     * dismisses.
     */
    public final int mode;
    public final VideoTrimWithAiActivity activity;

    public DialogAnimationListener(VideoTrimWithAiActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        switch (mode) {
            case 0: {
                VideoTrimWithAiActivity activity = this.activity;
                activity.progressDialog.dismiss();
                // Flag 16 is FLAG_NOT_TOUCHABLE, so the window ignores touches while the players
                // are released.
                activity.getWindow().addFlags(16);
                activity.releasePlayers(true);
                // The follow-up runs 100 ms later on the activity handler, after the release has
                // been issued.
                activity.handler.postDelayed(
                        new DispatchRunnable(this, 24), 100L);
                break;
            }
            default: {
                activity.progressDialog.dismiss();
                break;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }
}
