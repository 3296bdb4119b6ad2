// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

public final class OutlineEffectProgram extends GlResource {
    public int[] textureIds;
    public int textureWidth;
    public int textureHeight;

    public OutlineEffectProgram(int rotation) {
        super(rotation);
    }
}
