// SCAFFOLD: stands for the filter preview's compositor (missing from the tree), which the editor's filter
// and canvas job writes; the members the video exporter uses, on its filters path only.
package app.render;

import app.gl.GlTexture;

public final class FrameCompositor {
    public FrameCompositor(boolean forExport) {
    }

    public void compose(int framebuffer, GlTexture frame) {
    }

    public void release() {
    }
}
