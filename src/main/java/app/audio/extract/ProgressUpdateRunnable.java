/*
 * Applies a position value to the trim screen, with the mode choosing its meaning. Mode 0 treats
 * it as progress for the circular progress view and its percent label. Other modes treat it as a
 * playback position in ms: they move the waveform seek bar and, once the position reaches endMs,
 * stop playback and rewind both trimEngine and mediaPlayer to startMs. Errors in the playback path
 * are logged and never rethrown.
 */
package app.audio.extract;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;

import app.ui.binding.MixerPanelBinding;
import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity;

import views.DeviceInfoBinding;
import playback.PlaybackController;
import app.media2.MathUtils;

public final class ProgressUpdateRunnable implements Runnable {
    public final int mode;
    public final AudioTrimActivity activity;
    /**
     * A progress value for mode 0 and a playback position in ms for any other mode.
     */
    public final int position;

    public ProgressUpdateRunnable(AudioTrimActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                showProgress(activity, position);
                break;
            default:
                syncPlayback(activity, position);
                break;
        }
    }

    private static final void showProgress(AudioTrimActivity activity, int position) {
        CircularProgressView progressView = (CircularProgressView) ((DeviceInfoBinding) ((MixerPanelBinding) activity.binding.second).leadingView).progressView;
        progressView.setProgress(position);
        ((TextView) ((DeviceInfoBinding) ((MixerPanelBinding) activity.binding.second).leadingView).valueText).setText(MathUtils.formatPercent(position));
    }

    private static final void syncPlayback(AudioTrimActivity activity, int position) {
        float progress = position;
        try {
            // Seek bar progress is a percentage of duration. A position of 30000 with a duration
            // of 120000 gives 25.0. Dividing the float progress keeps the fraction.
            activity.waveformSeekBar.setProgress(progress / activity.duration * 100.0f);
            // Reaching or passing endMs ends the trimmed range: playing is cleared, the play icon
            // is shown, and each player that is present is paused and sent back to startMs.
            if (position >= activity.endMs) {
                activity.playing = false;
                activity.loadPlayIcon();
                PlaybackController controller = activity.trimEngine;
                if (controller != null) {
                    // Each pause and seek has its own try, so a failure in one is logged and the
                    // later steps still run.
                    try {
                        controller.pause();
                    } catch (Exception e) {
                        Log.w("ProgressUpdateRunnable", "Pausing trim engine failed", e);
                    }
                    // playbackTicker is removed from positionHandler so a pending tick does not
                    // run, and the time label resets to formatTime(0).
                    activity.positionHandler.removeCallbacks(activity.playbackTicker);
                    activity.currentTimeLabel.setText(activity.formatTime(0));
                    try {
                        activity.trimEngine.seekTo(activity.startMs);
                    } catch (Exception e) {
                        Log.w("ProgressUpdateRunnable", "Rewinding trim engine failed", e);
                    }
                }
                MediaPlayer mediaPlayer = activity.mediaPlayer;
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.pause();
                    } catch (Exception e) {
                        Log.w("ProgressUpdateRunnable", "Pausing media player failed", e);
                    }
                    try {
                        activity.mediaPlayer.seekTo(activity.startMs);
                    } catch (Exception e) {
                        Log.w("ProgressUpdateRunnable", "Rewinding media player failed", e);
                    }
                }
            }
        } catch (Exception e) {
            // Catches anything else, such as a failure in the seek bar update, and only logs it.
            Log.w("ProgressUpdateRunnable", "Syncing playback failed", e);
        }
    }
}
