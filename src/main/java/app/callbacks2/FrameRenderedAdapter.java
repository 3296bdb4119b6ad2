/*
 * Receives MediaCodec frame-rendered callbacks and passes the stored output, the codec, the
 * presentation time in microseconds and the render time in nanoseconds to the renderer's a method.
 */
package app.callbacks2;

import android.media.MediaCodec;

import yads.o53;
import yads.ri;
import yads.uk1;
import yads.xj1;

public final class FrameRenderedAdapter implements MediaCodec.OnFrameRenderedListener {
    public final int kind;
    public final xj1 renderer;
    public final uk1 output;

    public FrameRenderedAdapter(xj1 renderer, uk1 output, int kind) {
        this.kind = kind;
        this.renderer = renderer;
        this.output = output;
    }

    @Override // android.media.MediaCodec.OnFrameRenderedListener
    public final void onFrameRendered(MediaCodec mediaCodec, long presentationTimeUs, long nanoTime) {
        // kind fixes the renderer's concrete type: 0 casts it to o53 and any other value to ri, so
        // the object given at construction must match.
        switch (this.kind) {
            case 0:
                ((o53) this.renderer).a(this.output, mediaCodec, presentationTimeUs, nanoTime);
                return;
            default:
                ((ri) this.renderer).a(this.output, mediaCodec, presentationTimeUs, nanoTime);
                return;
        }
    }
}
