package app.video.editor;

/**
 * A typed range of the timeline (AppState.timeRanges), from start to end inclusive, in
 * microseconds; type 1 is the plain range that initTimeline starts with.
 */
public final class TimeRange {
    public long start;
    public long end;
    public int type;

    public TimeRange(long start, long end, int type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }
}
