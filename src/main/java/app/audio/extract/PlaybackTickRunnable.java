/*
 * Serves the cutter screen. Mode 0 calls updateVolumeFades and posts itself on the activity's
 * handler every 10 ms until it is removed. Any other mode posts a DispatchRunnable with code 11,
 * wrapping this runnable, to the UI thread.
 */
package app.audio.extract;

import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;

import tasks.internal.DispatchRunnable;

public final class PlaybackTickRunnable implements Runnable {
    public final int mode;
    public final AndroidCutterAudioTrimActivity activity;

    public PlaybackTickRunnable(AndroidCutterAudioTrimActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                tick();
                break;
            default:
                postToUiThread();
                break;
        }
    }

    private final void tick() {
        AndroidCutterAudioTrimActivity activity = this.activity;
        activity.updateVolumeFades();
        // Each run schedules the next one, about 100 runs per second, until handler removes this
        // callback.
        activity.handler.postDelayed(this, 10L);
    }

    private final void postToUiThread() {
        DispatchRunnable dispatch = new DispatchRunnable(this, 11);
        activity.runOnUiThread(dispatch);
    }
}
