/*
 * Runnable that delivers an event carrying an IOException and a boolean to one of two
 * destinations. The four Object fields are untyped so the same class can carry either an sm1 call
 * or a MediaSourceEventListener dispatch. kind selects which, and with it the cast applied to each
 * field.
 */
package app.callbacks2;

import yads.sm1;
import yads.tm1;
import yads.wf1;
import yads.yl1;

public final class
LoadEventRunnable implements
Runnable
{
    public final int kind;
    /**
     * The type each slot must hold depends on kind: for kind 0 they are sm1, tm1, wf1 and yl1 in
     * order; for any other kind they are EventDispatcher, MediaSourceEventListener, LoadEventInfo
     * and MediaLoadData.
     */
    public final java.lang.Object
    target, listener, mediaData, eventInfo;
    public final boolean
    cancelled;
    /**
     * Passed through to either destination exactly as given; nothing here checks it for null.
     */
    public final java.io.IOException
    exception;

    public LoadEventRunnable(
    java.lang.Object
    target,
            java.lang.Object
            listener,
            java.lang.Object
            mediaData,
            java.lang.Object
            eventInfo,
            java.io.IOException
            exception,
            boolean cancelled,
            int kind)
    { this.kind = kind; this.target = target; this.listener = listener; this.mediaData = mediaData; this.eventInfo = eventInfo; this.exception = exception; this.cancelled = cancelled; }

    @Override
    public final void
    run()
    {
        switch(
        kind)
        { case 0:final java.io.IOException
            exception = this.exception;
            final boolean
                cancelled = this.cancelled;
            sm1
                source = (sm1)
                this.target;
            final tm1
                trackInfo = (tm1)
                this.listener;
            final wf1
                mediaPeriod = (wf1)
                this.mediaData;
            final yl1
                loadInfo = (yl1)
            this.eventInfo;
            source.
            a(
            trackInfo,mediaPeriod,
                    loadInfo,
                    exception,
                    cancelled);
            return;
        // For other kinds the slots are not read in argument order: mediaData supplies the
        // LoadEventInfo and eventInfo the MediaLoadData, while target is the dispatcher.
        default:final androidx.media3.exoplayer.source.LoadEventInfo
            LoadEventInfo = (androidx.media3.exoplayer.source.LoadEventInfo)
            this.mediaData;
            final androidx.media3.exoplayer.source.MediaLoadData
                MediaLoadData = (androidx.media3.exoplayer.source.MediaLoadData)
            this.eventInfo;
            final androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher
                eventDispatcher = (androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher)
                this.target;
            final androidx.media3.exoplayer.source.MediaSourceEventListener
                mediaSourceEventListener = (androidx.media3.exoplayer.source.MediaSourceEventListener)
                this.listener;
            // Static f takes the dispatcher first, then the listener, load info, media data,
            // exception and cancelled flag, in that order.
            androidx.media3.exoplayer.source.MediaSourceEventListener.EventDispatcher.f(
                    eventDispatcher,
                    mediaSourceEventListener,LoadEventInfo,MediaLoadData,
                    this.exception,
                    this.cancelled);
        }
    }
}
