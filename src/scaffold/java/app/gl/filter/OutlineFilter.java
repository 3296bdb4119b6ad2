// SCAFFOLD: stands for the AI-effect GL program of the same name (missing from the tree) until the
// effect renderers are written; only the members AppState.initRenderer/releaseRenderer use.
package app.gl.filter;

import app.gl2.OutlinePass;

public final class OutlineFilter extends GlResource {
    public int[] textureIds;
    public int frameWidth;
    public int frameHeight;
    public OutlinePass outlinePass;

    public OutlineFilter(int rotation) {
        super(rotation);
    }
}
