/*
 * Keeps elapsed playback time in Compose snapshot state. It turns that time into the position
 * within a repeating period, or into a progress value clamped to the range 0 to 1.
 */
package app.onboarding;

import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.SnapshotLongStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

public final class PlaybackProgress {
    public final boolean autoplay;
    public final MutableLongState elapsedMillis;
    public final State progressState;

    public PlaybackProgress(boolean autoplay) {
        this.autoplay = autoplay;
        this.elapsedMillis = SnapshotLongStateKt.mutableLongStateOf(autoplay ? 2000L : 0L);
        this.progressState = SnapshotStateKt.derivedStateOf(new MotionValueLambda(this, 3));
    }

    /**
     * Returns null in autoplay mode or before offset is reached. Otherwise it returns the position
     * within the current period: elapsed 2500, offset 500 and period 800 give 2000 % 800 = 400, so
     * 0.5. A zero period throws ArithmeticException from the long remainder.
     */
    public final Float getFractionAt(int offset, int period) {
        if (this.autoplay) {
            return null;
        }
        long elapsed = this.elapsedMillis.getLongValue();
        if (elapsed < offset) {
            return null;
        }
        return Float.valueOf((float) ((elapsed - offset) % period) / period);
    }

    public final float getClampedProgress(int offset, int period) {
        // With a derived value of 1500, offset 1000 and period 1000, this gives 0.5.
        return kotlin.ranges.RangesKt.coerceIn((float) (((Number) this.progressState.getValue()).longValue() - offset) / period, 0.0f, 1.0f);
    }
}
