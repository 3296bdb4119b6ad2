// SCAFFOLD: stands for the filter path's frame converter (missing from the tree), which the editor's filter
// and canvas job writes; the members the video exporter uses, on its filters path only.
package app.exposure;

import app.gl.GlTexture;

public final class FrameConverter {
    public void setup(int width, int height) {
    }

    public GlTexture convert(GlTexture texture) {
        return texture;
    }

    public void release() {
    }
}
