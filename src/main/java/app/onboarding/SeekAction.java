/*
 * A callback that sets the shared elapsed time to the received Long minus a fixed target. For
 * example, 5000 with a target of 3000 stores 2000.
 */
package app.onboarding;

public final class SeekAction implements kotlin.jvm.functions.Function1 {
    public final PlaybackProgress progress;
    public final long targetPositionMs;

    public SeekAction(PlaybackProgress playbackProgress, long targetPositionMs) {
        this.progress = playbackProgress;
        this.targetPositionMs = targetPositionMs;
    }

    @Override
    public final Object invoke(Object obj) {
        long elapsed = (Long) obj - this.targetPositionMs;
        this.progress.elapsedMillis.setLongValue(elapsed);
        return kotlin.Unit.INSTANCE;
    }
}
