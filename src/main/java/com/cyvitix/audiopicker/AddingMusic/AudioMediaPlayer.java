/*
 * Media player that tracks whether it is playing or paused, updating two flags on each call to
 * start, pause or stop.
 */
package com.cyvitix.audiopicker.AddingMusic;

import com.cyvitix.audiopicker.Extra.FadeSupportedMediaPlayer;

public class AudioMediaPlayer extends FadeSupportedMediaPlayer {
    private boolean isStarted;
    private boolean isPaused;

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void pause() throws IllegalStateException {
        // The flags change only after the parent call returns, so an IllegalStateException leaves
        // them as they were.
        super.pause();
        isStarted=false;
        isPaused=true;
    }
    /**
     * Changes isStarted only; isPaused keeps its value.
     */
    public void setStarted(boolean started) {
        isStarted = started;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        isStarted=true;
        isPaused=false;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        isStarted=false;
        isPaused=false;
    }
}
