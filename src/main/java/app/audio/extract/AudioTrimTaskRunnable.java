/*
 * Runs one of several trim-screen jobs, chosen by the mode given at construction. Modes 0 and 3
 * repost themselves on the activity's handlers, forming 200 ms and 10 ms loops that keep going
 * until the callback is removed from that handler. Modes 1, 2 and 5 release the player and prepare
 * it again. Modes 4 and 6 update the overlay and effect state. Mode 7 starts waveform extraction,
 * whose result comes back through TrimWaveformCallback. Any other mode posts a DispatchRunnable
 * with code 13 to the UI thread.
 */
package app.audio.extract;

import android.widget.FrameLayout;

import app.ui.binding.MixerPanelBinding;
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity;
import com.linc.amplituda.Amplituda;

import playback.PlaybackController;
import tasks.internal.DispatchRunnable;

public final class AudioTrimTaskRunnable implements Runnable {
    public final int mode;
    public final AudioTrimActivity activity;

    public AudioTrimTaskRunnable(AudioTrimActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                updateElapsedTime();
                break;
            case 1:
                reloadPlayer();
                break;
            case 2:
                reloadPlayer();
                break;
            case 3:
                tickFade();
                break;
            case 4:
                hideOverlay();
                break;
            case 5:
                reloadPlayer();
                break;
            case 6:
                onEffectApplied();
                break;
            case 7:
                loadWaveform();
                break;
            default:
                activity.runOnUiThread(new DispatchRunnable(this, 13));
                break;
        }
    }

    private final void updateElapsedTime() {
        AudioTrimActivity activity = this.activity;
        System.currentTimeMillis();

        PlaybackController controller = activity.trimEngine;
        // Gives the seconds since the trim start. A position of 7500 ms with a start offset of
        // 2500 ms gives 5000 / 1000 = 5. Integer division drops the fraction, so 5999 ms also
        // gives 5.
        int seconds = (controller.getPlayer().getCurrentPosition() - controller.getStartOffset()) / 1000;

        activity.currentTimeLabel.setText(com.bumptech.glide.f.a(seconds));
        // Posting this same instance again keeps the label updating every 200 ms. The loop ends
        // only when positionHandler drops this callback.
        activity.positionHandler.postDelayed(this, 200L);
    }

    private final void reloadPlayer() {
        // The old player is released before preparePlayer builds the new one.
        activity.releasePlayer();
        activity.preparePlayer();
    }

    private final void tickFade() {
        activity.updateFade();
        // Posts itself again so updateFade runs about every 10 ms until mainHandler removes this
        // callback.
        activity.mainHandler.postDelayed(this, 10L);
    }

    private final void hideOverlay() {
        ((FrameLayout) ((MixerPanelBinding) activity.binding.second).fourthView).setVisibility(8);
    }

    private final void onEffectApplied() {
        AudioTrimActivity activity = this.activity;
        activity.loadDurationRange();
        ((FrameLayout) ((MixerPanelBinding) activity.binding.second).fourthView).setVisibility(8);
        activity.currentTimeLabel.setText(activity.formatTime(0));

        // XOR with true flips the flag, so two runs bring back the first value.
        // refreshEffectToggles then redraws the toggles from the new value.
        activity.denoiseEnabled ^= true;

        activity.refreshEffectToggles();

        String message = activity.getString(2132018095);
        activity.showSnackbar(message);
    }

    private final void loadWaveform() {
        AudioTrimActivity activity = this.activity;
        Amplituda amplituda;
        try {
            // If the Amplituda constructor throws a NullPointerException, no waveform is loaded
            // and the method returns without notice.
            amplituda = new Amplituda(activity);
        } catch (NullPointerException e) {
            return;
        }
        // One TrimWaveformCallback is passed as the success listener and a second as the error
        // listener. Both hold this runnable, which is how they reach the activity.
        amplituda.processAudio(activity.sourcePath).get(new TrimWaveformCallback(this), new TrimWaveformCallback(this));
    }
}
