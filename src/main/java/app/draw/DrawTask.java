package app.draw;

import app.adapter.RenderInput;
import app.gl.GlTexture;

/** The input of a copy pass: the one texture it draws. */
public class DrawTask extends RenderInput {
    public final GlTexture texture;

    public DrawTask(GlTexture texture) {
        this.texture = texture;
    }
}
