/*
 * Holds the fade settings that FadeSupportedMediaPlayer reads: times in milliseconds, compared
 * with the playback position, and a maximum volume on a 0 to 100 scale.
 */
package com.cyvitix.audiopicker.Extra;

public class FadingProperty {
    private long fadeDuration;
    private boolean enableStartFading;
    private boolean enableEndFading;
    private long startTime;
    private long endTime;
    private int maxVolume;

    /**
     * Every field stays zero or false, so the player plays at volume 0 without fading.
     */
    public FadingProperty() {
    }

    public long getEndTime() {
        return endTime;
    }

    public long getFadeDuration() {
        return fadeDuration;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEnableEndFading() {
        return enableEndFading;
    }

    public boolean isEnableStartFading() {
        return enableStartFading;
    }

    @Override
    public String toString() {
        return "FadingProperty{" +
                "fadeDuration=" + fadeDuration +
                ", enableStartFading=" + enableStartFading +
                ", enableEndFading=" + enableEndFading +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", maxVolume=" + maxVolume +
                '}';
    }

    /**
     * The arguments come in a different order from the fields, with each enable flag placed before
     * the time it applies to.
     */
    public FadingProperty(long fadeDuration, boolean enableStartFading, long startTime, boolean enableEndFading, long endTime, int maxVolume) {
        this.fadeDuration = fadeDuration;
        this.enableStartFading = enableStartFading;
        this.enableEndFading = enableEndFading;
        this.startTime = startTime;
        this.endTime = endTime;
        this.maxVolume = maxVolume;
    }

    /**
     * Leaves fadeDuration at 0, so the player skips fading and plays at a fixed maxVolume.
     */
    public FadingProperty(int maxVolume) {
        this.maxVolume = maxVolume;
    }
}
