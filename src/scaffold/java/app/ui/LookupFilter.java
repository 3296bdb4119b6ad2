// SCAFFOLD: stands for the lookup-table filter (missing from the tree), which the editor's filter job
// writes; the members the video exporter uses, on its filters path only.
package app.ui;

import app.gl.GlTexture;

import java.nio.FloatBuffer;

public final class LookupFilter {
    public int program;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;

    public void apply(int framebuffer, GlTexture input) {
    }
}
