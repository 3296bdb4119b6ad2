package app.gl.filter;

import android.opengl.GLES20;

import app.gl2.ShaderSource;

/**
 * The renderer AppState.initRenderer makes for effect type 10 with its edge and outline passes; no
 * effect of the strip has that type, so it only holds its texture and passes.
 */
public final class OutlineBlendFilter extends GlResource {
    public int[] textureIds;
    public ImageSizeProgram inputSurface;
    public OutlineProgram outputSurface;
    public int frameWidth;
    public int frameHeight;

    public OutlineBlendFilter(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        GLES20.glGenTextures(1, textureIds, 0);
    }
}
