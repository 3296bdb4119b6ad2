/*
 * Extends MediaPlayer with volume fades at the start and end of a playback window described by a
 * FadingProperty. start() schedules a daemon Timer task that first calls manageFading, which moves
 * the volume one step according to getFadeType, and then manageTimer, which stops the timer once
 * the position reaches the window end. The two level counters are shared between the timer thread
 * and callers. seekTo realigns them to a new position, and pause, reset and release stop the
 * timer.
 */
package com.cyvitix.audiopicker.Extra;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class FadeSupportedMediaPlayer extends MediaPlayer {
    private static final String TAG = FadeSupportedMediaPlayer.class.getName();
    private static final int INT_VOLUME_MIN = 0;
    private static final float FLOAT_VOLUME_MIN = 0;
    /**
     * Fade levels on a 0 to 100 scale, each moved by volumeChangeDelta per tick.
     */
    private int initialVolumeForFadeIn = INT_VOLUME_MIN;
    private int initialVolumeForFadeOut = 100;
    private FadingProperty audioFading = new FadingProperty();
    private Timer timer;
    /**
     * Percentage points per tick; start() also divides maxVolume by it to count the ticks in a
     * fade.
     */
    private int volumeChangeDelta = 2;
    private boolean isFadeOutInprogress = false;
    private boolean isFadeInInprogress = false;

    public static void runFadeStep(FadeSupportedMediaPlayer audioFadeHelper) {
        audioFadeHelper.manageFading();
    }

    public static void runTimerCheck(FadeSupportedMediaPlayer audioFadeHelper) {
        audioFadeHelper.manageTimer();
    }

    /**
     * Drops the reference because a cancelled Timer cannot be scheduled again, so the next start()
     * makes a new one.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Fade-in applies before startTime plus fadeDuration, and fade-out applies after endTime minus
     * fadeDuration; fade-in wins if both hold. Example: start 0, duration 3000 and end 60000 give
     * fade-in below 3000 ms and fade-out above 57000 ms.
     */
    private int getFadeType() {
        if (shouldFade()) {
            long fadeInStartTime = audioFading.getStartTime();
            long fadeInEndTime = fadeInStartTime + audioFading.getFadeDuration();
            boolean isFadeIn = this.getCurrentPosition() < fadeInEndTime;

            long fadeOutEndTime = audioFading.getEndTime() - audioFading.getFadeDuration();
            boolean isFadeOut = this.getCurrentPosition() > fadeOutEndTime;

            if (isFadeIn && audioFading.isEnableStartFading()) {
                return FadeType.FADE_IN;
            } else if (isFadeOut && audioFading.isEnableEndFading()) {
                return FadeType.FADE_OUT;
            }
        }
        return FadeType.NONE;
    }

    private void manageFading() {
        int fadeType = getFadeType();
        if (fadeType == FadeType.FADE_IN) {
            startFadeIn();
        } else if (fadeType == FadeType.FADE_OUT) {
            startFadeOut();
        } else {
            setVolumeWithoutFading();
        }
    }

    private void manageTimer() {
        if (this.getCurrentPosition() >= audioFading.getEndTime()) {
            cancelTimer();
        }
    }

    private void setVolumeWithoutFading() {
        float volume = (float) (audioFading.getMaxVolume() / 100.0f);
        this.setVolume(volume, volume);
    }

    /**
     * Requires a positive duration and at least one end enabled.
     */
    private boolean shouldFade() {
        boolean hasFadeEnabled = audioFading.isEnableEndFading() || audioFading.isEnableStartFading();
        return audioFading.getFadeDuration() > 0 && hasFadeEnabled;
    }

    /**
     * Fades resume only through another start().
     */
    public void pause() throws IllegalStateException {
        super.pause();
        isFadeOutInprogress = isFadeInInprogress = false;
        if (timer != null) cancelTimer();
    }

    public void release() {
        cancelTimer();
        super.release();
    }

    public void seekTo(int position) throws IllegalStateException {
        super.seekTo(position);

        audioFading.toString();

        // With no positive duration there is no fade window, so the counters are left unchanged.
        if (audioFading.getFadeDuration() < 1) {
            return;
        }

        long fadeInStartTime = audioFading.getStartTime();
        long fadeInEndTime = fadeInStartTime + audioFading.getFadeDuration();
        boolean isFadeIn = position < fadeInEndTime;


        long fadeOutEndTime = audioFading.getEndTime() - audioFading.getFadeDuration();
        boolean isFadeOut = position > fadeOutEndTime;

        // Restart the fade volumes from the point matching the new position
        if (isFadeIn) {
            // The maxVolume / fadeDuration quotient is long division, so it truncates before it is
            // multiplied.
            initialVolumeForFadeIn = (int) ((audioFading.getMaxVolume() / audioFading.getFadeDuration()) * position);
            initialVolumeForFadeOut = audioFading.getMaxVolume();
        } else if (isFadeOut) {
            // Example: maxVolume 100, fadeDuration 50 and endTime 1000 give fadeOutEndTime 950, so
            // seeking to 975 gives 2 * 25 = 50 and the fade-out resumes from 50.
            int durationToFadeOut = (int) ((audioFading.getMaxVolume() / audioFading.getFadeDuration()) * (position - fadeOutEndTime));
            initialVolumeForFadeOut = audioFading.getMaxVolume() - durationToFadeOut;
            initialVolumeForFadeIn = INT_VOLUME_MIN;
        } else {
            initialVolumeForFadeOut = audioFading.getMaxVolume();
            initialVolumeForFadeIn = INT_VOLUME_MIN;
        }
    }

    public void setAudioFadingProperty(FadingProperty property) {
        this.audioFading = property;
    }

    public void start() {
        super.start();
        if (shouldFade()) {
            cancelTimer();
            updateVolume(INT_VOLUME_MIN);
            timer = new Timer(true);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    runFadeStep(FadeSupportedMediaPlayer.this);
                    runTimerCheck(FadeSupportedMediaPlayer.this);
                }
            };
            // With maxVolume below the step size the step count would be zero, so no task is
            // scheduled and the volume stays at 0.
            if (audioFading.getMaxVolume() < volumeChangeDelta) return;
            // One volume step per tick, spread over the fade duration
            long interval = audioFading.getFadeDuration() / (audioFading.getMaxVolume() / volumeChangeDelta);
            // Timer.schedule rejects a zero period, so a fade shorter than its step count
            // schedules nothing.
            if (interval == 0) return;
            timer.schedule(timerTask, interval, interval);
        } else {
            updateVolume(audioFading.getMaxVolume());
        }
    }

    /**
     * The in-progress flag clears only when the level lands exactly on maxVolume; updateVolume
     * caps the level that is applied.
     */
    private void startFadeIn() {
        isFadeInInprogress = true;
        initialVolumeForFadeIn += volumeChangeDelta;
        updateVolume(initialVolumeForFadeIn);
        if (initialVolumeForFadeIn == audioFading.getMaxVolume()) {
            initialVolumeForFadeIn = audioFading.getMaxVolume();
            isFadeInInprogress = false;
        }
    }

    public void reset() {
        cancelTimer();
        super.reset();
    }

    private void startFadeOut() {
        isFadeOutInprogress = true;
        initialVolumeForFadeOut -= volumeChangeDelta;
        updateVolume(initialVolumeForFadeOut);
        if (initialVolumeForFadeOut == INT_VOLUME_MIN) {
            isFadeOutInprogress = false;
            initialVolumeForFadeOut = INT_VOLUME_MIN;
        }
    }

    /**
     * Converts a 0 to 100 level to MediaPlayer's 0 to 1 scale and clamps it to [0, maxVolume /
     * 100]; for example, 120 with maxVolume 80 applies 0.8 to both channels.
     */
    private void updateVolume(int volume) {
        float floatVolume = (float) volume / 100.0f;
        float maxFloatVolume = (float) audioFading.getMaxVolume() / 100.0f;
        if (floatVolume < FLOAT_VOLUME_MIN) {
            floatVolume = FLOAT_VOLUME_MIN;
        } else if (floatVolume > maxFloatVolume) {
            floatVolume = maxFloatVolume;
        }
        this.setVolume(floatVolume, floatVolume);
    }

    public interface FadeType {
        int FADE_IN = 1;

        int FADE_OUT = 2;

        int NONE = 3;
    }
}
