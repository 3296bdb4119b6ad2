/*
 * Runnable that carries an int count and two long values to one of three receivers. Each branch
 * casts the Object target to its own type according to kind.
 */
package app.callbacks2;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import yads.al;
import yads.bl;

public final class
PositionEventRunnable implements
java.lang.Runnable
{
    public final int kind;
    public final java.lang.Object
    target;
    public final int
    count;
    public final long
    timeMs, positionMs;

    public PositionEventRunnable(
    java.lang.Object
    target,
            int count,
            long timeMs,
            long positionMs,
            int kind)
    {
        this.kind = kind; this.target = target; this.count = count; this.timeMs = timeMs; this.positionMs = positionMs;
    }

    @Override
    public final void
    run()
    {
        switch(
        kind)
        { case 1:
        final al trackListener = (al) this.target;
                final int count = this.count;
                final long timeMs = this.timeMs;
                final long positionMs = this.positionMs;
                bl.a(
                trackListener,count,timeMs,positionMs);
                return;

            default:
        // Any kind other than 0 and 1 expects an audio EventDispatcher. The default label comes
        // before case 0, but its return keeps it from falling into the kind 0 branch.
        AudioRendererEventListener.EventDispatcher.b((
        AudioRendererEventListener.
        EventDispatcher)    this.target,this.count,
            this.timeMs,
            this.positionMs);
                return;

            case 0:
        // kind 0 is an instance call on a yads.ak listener, so the target must be non-null and of
        // that type.
        final yads.ak eventListener = (yads.ak)
                this.target;
                final int count2 = this.count;
                final long timeMs2 = this.timeMs;
                final long positionMs2 = this.positionMs;
                eventListener.a(
                count2,timeMs2,positionMs2);}
    }
}
