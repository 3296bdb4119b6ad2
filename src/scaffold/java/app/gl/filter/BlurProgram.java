// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

public final class BlurProgram extends GlResource {
    public int[] frameTextureIds;
    public int[] prevTextureIds;
    public int width;
    public int height;

    public BlurProgram(int rotation) {
        super(rotation);
    }
}
