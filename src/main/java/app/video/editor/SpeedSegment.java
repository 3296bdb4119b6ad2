package app.video.editor;

/**
 * A segment of the source timeline (AppState.speedRanges), from startUs to endUs, played at
 * speed and at volume.
 */
public final class SpeedSegment {
    public float speed;
    public long startUs;
    public float volume;
    public long endUs;

    /** A segment at normal speed and volume. */
    public SpeedSegment(long startUs, long endUs) {
        this(1.0f, startUs, 1.0f, endUs);
    }

    public SpeedSegment(float speed, long startUs, float volume, long endUs) {
        this.speed = speed;
        this.startUs = startUs;
        this.volume = volume;
        this.endUs = endUs;
    }
}
