/*
 * Runnable that forwards a String and two long values to one of four receivers, with kind picking
 * both the receiver and how the Object target is cast. Kinds 0 and 1 are instance calls on an ak
 * or a bj3. Kind 2 goes to the static audio EventDispatcher helper, and any other value to the
 * video one.
 */
package app.callbacks2;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import yads.ak;
import yads.bj3;

public final class
RendererEventRunnable implements
java.lang.Runnable
{
    public final int kind;public final java.lang.Object
    target;
    /**
     * Passed through unchanged to whichever receiver runs; nothing here checks it for null.
     */
    public final java.lang.String
    eventName;
    public final long
    timeMs, positionMs;

    public RendererEventRunnable(
    java.lang.Object
    target,
            java.lang.String
            eventName,
            long timeMs,
            long positionMs,
            int kind)
    { this.kind = kind; this.target = target;this.eventName = eventName; this.timeMs = timeMs; this.positionMs = positionMs; }

    @Override
    public final void
    run()
    {
        switch(
        kind)
        {
            case 0:
        // The instance call needs a non-null ak target; any other type throws ClassCastException.
        final ak eventListener = (ak) this.target;
                final java.lang.String eventName = this.eventName;
                final long timeMs = this.timeMs;
                final long positionMs = this.positionMs;
                eventListener.b(
                eventName,timeMs,positionMs);
                return;

            case 1:
        // bj3 has a b with the same String, long, long shape as ak's, so only the cast differs
        // from kind 0.
        final bj3 bj3Listener = (bj3) this.target;
                final String eventName2 = this.eventName;
                final long timeMs2 = this.timeMs;
                final long positionMs2 = this.positionMs;
                bj3Listener.b(
                eventName2,timeMs2,positionMs2);
                return;

            // Kind 2 only; the static k receives the dispatcher first, then the string and both
            // longs in stored order.
            case 2:AudioRendererEventListener.EventDispatcher.
            k((
            AudioRendererEventListener.
            EventDispatcher)    this.target,this.eventName,
            this.timeMs,
            this.positionMs);
                return;

            // Every kind other than 0, 1 and 2, negatives included, reaches the video dispatcher;
            // a target of another type throws ClassCastException.
            default:VideoRendererEventListener.EventDispatcher.
            a((
            VideoRendererEventListener.
            EventDispatcher)    this.target,this.eventName,
            this.timeMs,
            this.positionMs);}
    }
}
