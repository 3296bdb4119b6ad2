/*
 * Holds a count with start and end values; reset sets all three to zero.
 */
package app.timing;

public final class TimerState {
    public int count;
    public long startTime;
    public long endTime;

    public final void reset() {
        this.count = 0;
        this.startTime = 0;
        this.endTime = 0;
    }
}
