package app.gl.filter;

import android.opengl.GLES20;

import java.util.LinkedList;

import app.adapter.RenderInput;
import app.color.ColorTint;
import app.gl.GlTexture;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;
import app.tasks2.InputOutputParams;

/**
 * The trail AI effect: the person of 6 and of 12 frames before (kept as copies in the histories)
 * follows the person, tinted from startColor to endColor, behind the current one.
 */
public final class TrailProgram extends GlResource {
    public ColorTint startColor;
    public ColorTint endColor;
    public BlitPass copyPass;
    public int frameWidth;
    public int frameHeight;
    public LinkedList<GlTexture> inputHistory;
    public LinkedList<GlTexture> outputHistory;
    public GlTexture delayedInput;
    public GlTexture delayedOutput;
    public GlTexture oldestInput;
    public GlTexture oldestOutput;
    private int positionLocation;
    private int coordLocation;
    private int videoLocation;
    private int maskLocation;
    private int delayedVideoLocation;
    private int delayedMaskLocation;
    private int oldestVideoLocation;
    private int oldestMaskLocation;
    private int startColorLocation;
    private int endColorLocation;

    public TrailProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        videoLocation = GLES20.glGetUniformLocation(programHandle, "videoFrameTex");
        maskLocation = GLES20.glGetUniformLocation(programHandle, "mlMaskTexture");
        delayedVideoLocation = GLES20.glGetUniformLocation(programHandle, "delayedVideoTex");
        delayedMaskLocation = GLES20.glGetUniformLocation(programHandle, "delayedMaskTex");
        oldestVideoLocation = GLES20.glGetUniformLocation(programHandle, "oldestVideoTex");
        oldestMaskLocation = GLES20.glGetUniformLocation(programHandle, "oldestMaskTex");
        startColorLocation = GLES20.glGetUniformLocation(programHandle, "trailStartColor");
        endColorLocation = GLES20.glGetUniformLocation(programHandle, "trailEndColor");
        GlUtil.checkGlError("TrailProgram.initialize");
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        InputOutputParams frame = (InputOutputParams) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, videoLocation, frame.input.textureIds[0]);
        bindSampler(1, maskLocation, frame.output.textureIds[0]);
        bindSampler(2, delayedVideoLocation, delayedInput.textureIds[0]);
        bindSampler(3, delayedMaskLocation, delayedOutput.textureIds[0]);
        bindSampler(4, oldestVideoLocation, oldestInput.textureIds[0]);
        bindSampler(5, oldestMaskLocation, oldestOutput.textureIds[0]);
        GLES20.glUniform4f(startColorLocation, startColor.red, startColor.green, startColor.blue, startColor.alpha);
        GLES20.glUniform4f(endColorLocation, endColor.red, endColor.green, endColor.blue, endColor.alpha);
        drawQuad(positionLocation, coordLocation);
        GlUtil.checkGlError("TrailProgram.draw");
    }

    @Override
    public void release() {
        for (GlTexture texture : inputHistory) {
            texture.release();
        }
        for (GlTexture texture : outputHistory) {
            texture.release();
        }
        inputHistory.clear();
        outputHistory.clear();
        copyPass.release();
        super.release();
    }
}
