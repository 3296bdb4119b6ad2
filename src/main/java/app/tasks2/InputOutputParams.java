package app.tasks2;

import app.adapter.RenderInput;
import app.gl.GlTexture;

/** The current video frame (input) and its person mask (output) of an effect that keeps earlier frames. */
public final class InputOutputParams extends RenderInput {
    public final GlTexture input;
    public final GlTexture output;

    public InputOutputParams(GlTexture input, GlTexture output) {
        this.input = input;
        this.output = output;
    }
}
