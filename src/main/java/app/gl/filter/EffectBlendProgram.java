/*
 * Draws the frame on unit 0, the mask on unit 1 and the effect image on unit 2, with effectScale
 * set from the sizes given to setSize. initialize generates the effect texture name into
 * textureIds, which must already be an array of at least one int. The caller fills that texture
 * and sets width and height.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;
import app.tasks2.BlendParams;

/**
 * An AI effect drawn from an image sequence: the current effect image (uploaded into textureIds)
 * covers the frame behind the person that the mask finds, scaled to fill the frame.
 */
public final class EffectBlendProgram extends GlResource {
    public int[] textureIds;
    public int width;
    public int height;
    public boolean isSized;
    /**
     * Both scales start at 1, and draw sends them unchanged until setSize alters them.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int positionLocation;
    private int coordLocation;
    private int videoLocation;
    private int maskLocation;
    private int effectLocation;
    private int scaleLocation;

    public EffectBlendProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        videoLocation = GLES20.glGetUniformLocation(programHandle, "videoFrameTex");
        maskLocation = GLES20.glGetUniformLocation(programHandle, "mlMaskTexture");
        effectLocation = GLES20.glGetUniformLocation(programHandle, "effectFrameTex");
        scaleLocation = GLES20.glGetUniformLocation(programHandle, "effectScale");
        GLES20.glGenTextures(1, textureIds, 0);
        GlUtil.checkGlError("EffectBlendProgram.initialize");
    }

    /** Fits effect images of this size to the frame, cropping what overhangs. */
    public void setSize(int effectWidth, int effectHeight) {
        // width and height, the frame size, must be set to non-zero values before this call.
        // Example: a 1080x1920 frame has aspect 0.5625 and a 1920x1080 image has aspect 1.778, so
        // the image is the wider one: scaleX = 0.5625 / 1.778 ≈ 0.316 and scaleY = 1. A 1080x1920
        // image on a 1920x1080 frame gives scaleX = 1 and scaleY ≈ 0.316.
        float frameAspect = (float) width / height;
        float effectAspect = (float) effectWidth / effectHeight;
        scaleX = effectAspect > frameAspect ? frameAspect / effectAspect : 1f;
        scaleY = effectAspect > frameAspect ? 1f : effectAspect / frameAspect;
        isSized = true;
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        BlendParams params = (BlendParams) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, videoLocation, params.sourceTexture.textureIds[0]);
        bindSampler(1, maskLocation, params.targetTexture.textureIds[0]);
        bindSampler(2, effectLocation, textureIds[0]);
        GLES20.glUniform2f(scaleLocation, scaleX, scaleY);
        drawQuad(positionLocation, coordLocation);
        GlUtil.checkGlError("EffectBlendProgram.draw");
    }

    @Override
    public void release() {
        GLES20.glDeleteTextures(1, textureIds, 0);
        super.release();
    }
}
