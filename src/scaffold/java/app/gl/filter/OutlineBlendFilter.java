// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

public final class OutlineBlendFilter extends GlResource {
    public int[] textureIds;
    public ImageSizeProgram inputSurface;
    public OutlineProgram outputSurface;
    public int frameWidth;
    public int frameHeight;

    public OutlineBlendFilter(int rotation) {
        super(rotation);
    }
}
