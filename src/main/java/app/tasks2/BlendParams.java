package app.tasks2;

import app.adapter.RenderInput;
import app.gl.GlTexture;

/** What an effect blend draws from: the video frame (source) and its person mask (target). */
public final class BlendParams extends RenderInput {
    public GlTexture targetTexture;
    public GlTexture sourceTexture;

    public BlendParams(int kind) {
    }
}
