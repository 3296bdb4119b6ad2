// SCAFFOLD: stands for src/main/java/app/ui/FilterRenderer.java (the GLSL filter pass) until the editor's
// filter job brings it in; the members the video exporter uses, on its filters path only.
package app.ui;

import app.gl.GlTexture;

public final class FilterRenderer {
    public FilterRenderer(boolean rotated) {
    }

    public void render(GlTexture texture, int framebuffer, int time) {
    }
}
