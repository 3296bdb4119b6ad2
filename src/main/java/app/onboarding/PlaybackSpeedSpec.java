/*
 * An immutable pair of a float speed and an int duration in milliseconds.
 */
package app.onboarding;

public final class PlaybackSpeedSpec {
    public final float speed;
    public final int durationMs;

    public PlaybackSpeedSpec(float speed, int durationMs) {
        this.speed = speed;
        this.durationMs = durationMs;
    }
}
