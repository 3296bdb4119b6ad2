// SCAFFOLD: stands for src/main/java/app/ui/FilterRenderer.java (the GLSL filter pass) until the editor's
// filter job brings it in; the members the video exporter uses, on its filters path only.
package app.ui;

import app.gl.GlTexture;
import app.gl.filter.BlitPass;

import java.nio.FloatBuffer;

public final class FilterRenderer {
    // What the preview player's release frees (the real class's program, buffers and passes).
    public int program;
    public FloatBuffer positionBuffer;
    public FloatBuffer texCoordBuffer;
    public BlitPass rotateFrame;
    public BlitPass rotateFrameInverse;
    public GlTexture rotatedTexture;
    public GlTexture frameTexture;

    public FilterRenderer(boolean rotated) {
    }

    public void render(GlTexture texture, int framebuffer, int time) {
    }
}
