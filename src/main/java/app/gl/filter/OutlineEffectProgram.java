package app.gl.filter;

import android.opengl.GLES20;

import app.gl2.ShaderSource;

/**
 * The renderer AppState.initRenderer makes for effect type 7, sized from the preview; no effect
 * of the strip has that type, so it only holds its texture.
 */
public final class OutlineEffectProgram extends GlResource {
    public int[] textureIds;
    public int textureWidth;
    public int textureHeight;

    public OutlineEffectProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        GLES20.glGenTextures(1, textureIds, 0);
    }
}
