// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

public final class ImageSizeProgram extends GlResource {

    public ImageSizeProgram(int rotation) {
        super(rotation);
    }
}
