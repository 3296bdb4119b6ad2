package app.tasks2;

import app.adapter.RenderInput;
import app.gl.GlTexture;

/** The video frame and its person mask, as a layered effect draws them. */
public final class TexturePair extends RenderInput {
    public final GlTexture first;
    public final GlTexture second;

    public TexturePair(GlTexture first, GlTexture second) {
        this.first = first;
        this.second = second;
    }
}
