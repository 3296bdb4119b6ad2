/*
 * Runnable that delivers one stored tm1, wf1 and yl1 triple to an sm1 source, choosing among three
 * source methods by kind.
 */
package app.callbacks2;

import yads.sm1;
import yads.tm1;
import yads.wf1;
import yads.yl1;

public final class
MediaSourceRunnable implements
Runnable
{
    public final int kind;
    public final sm1
    source;
    public final tm1
    trackInfo;
    public final wf1
    mediaPeriod;
    public final yl1
    loadInfo;

    public MediaSourceRunnable(
    sm1 source,
            tm1 trackInfo,
            wf1 mediaPeriod,
            yl1 loadInfo,
            int kind)
    { this.kind = kind; this.source = source; this.trackInfo = trackInfo; this.mediaPeriod = mediaPeriod; this.loadInfo = loadInfo; }

    @Override
    public final void
    run()
    {
        // kind 0 calls b and kind 1 calls a; every other value, written first as default, calls c.
        // Label order does not affect which branch matches.
        switch(
        kind)
        { default:
        source.c(
        trackInfo,mediaPeriod,loadInfo);return;
        case 1:
        source.a(
        trackInfo,mediaPeriod,loadInfo);return;case 0:
        source.b(
        trackInfo,mediaPeriod,loadInfo);}
    }
}
