// SCAFFOLD: stands for the base of the AI-effect GL programs (missing from the tree) until the
// effect renderers are written; only the members AppState and EffectBlendFilter use.
package app.gl.filter;

import app.adapter.RenderInput;
import app.gl2.ShaderSource;

import java.nio.FloatBuffer;

public class GlResource {
    public int programHandle;
    public FloatBuffer vertexBuffer;

    public GlResource(int rotation) {
    }

    public void initialize(ShaderSource source) {
    }

    public void draw(RenderInput input, int framebuffer) {
    }

    public final void init(ShaderSource source) {
        initialize(source);
    }

    public void release() {
    }
}
