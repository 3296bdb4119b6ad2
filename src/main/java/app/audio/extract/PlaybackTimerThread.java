package app.audio.extract;

import app.export.ui.UiTaskRunnable;

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity;

/**
 * The video trimmer's playhead while its video plays (kind 1, the one kind its caller starts): every 100 ms the
 * player's position goes to the screen's handler, where UiTaskRunnable kind 6 moves the playhead and the position
 * label and ends playback at the range's end. The thread stops once playback pauses or the screen finishes.
 */
public final class PlaybackTimerThread extends Thread {
    public final VideoTrimActivity activity;
    public final int kind;

    public PlaybackTimerThread(VideoTrimActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        while (activity.isPlaying && !activity.isFinishing()) {
            activity.handler.post(new UiTaskRunnable(activity, activity.videoView.getCurrentPosition(), 6));
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
