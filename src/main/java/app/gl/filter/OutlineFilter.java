package app.gl.filter;

import android.opengl.GLES20;

import app.gl2.OutlinePass;
import app.gl2.ShaderSource;

/**
 * The renderer AppState.initRenderer makes for effect type 8 with its outline pass; no effect of
 * the strip has that type, so it only holds its texture and pass.
 */
public final class OutlineFilter extends GlResource {
    public int[] textureIds;
    public int frameWidth;
    public int frameHeight;
    public OutlinePass outlinePass;

    public OutlineFilter(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        GLES20.glGenTextures(1, textureIds, 0);
    }
}
