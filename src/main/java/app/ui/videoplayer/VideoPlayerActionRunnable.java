/*
 * When run, this Runnable calls VideoPlayerActivity.openVideoTrim with the stored activity and
 * view. kind only selects a switch branch, and kind 0 and every other kind make that same call
 * with the same arguments.
 */
package app.ui.videoplayer;

import android.view.View;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public final class VideoPlayerActionRunnable implements Runnable {
    public final int kind;

    public final VideoPlayerActivity activity;

    public final View view;

    public VideoPlayerActionRunnable(VideoPlayerActivity videoPlayerActivity, View v, int i) {
        this.kind = i;
        this.activity = videoPlayerActivity;
        this.view = v;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                VideoPlayerActivity.openVideoTrim(activity, view);
                break;
            default:
                VideoPlayerActivity.openVideoTrim(activity, view);
                break;
        }
    }
}
