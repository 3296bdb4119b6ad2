/*
 * Composites the echo in one pass. Unit 0 holds the current frame and unit 1 its mask (the input
 * and output of an InputOutputParams), units 2 and 3 hold the older frame and mask in echoInput
 * and echoOutput, and echoColor goes in as a vec4. The caller fills the histories, the copy pass
 * and the frame size as public fields. This class only reads the echo pair in draw and frees the
 * histories and copyPass in release.
 */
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
 * The echo AI effect: the person of 6 frames before (kept as copies in the histories) shows again,
 * tinted with echoColor, wherever the current person is not.
 */
public final class EchoFilterProgram extends GlResource {
    public int[] textureIds;
    public ColorTint echoColor;
    public BlitPass copyPass;
    public int frameWidth;
    public int frameHeight;
    public LinkedList<GlTexture> inputHistory;
    public LinkedList<GlTexture> outputHistory;
    public GlTexture echoInput;
    public GlTexture echoOutput;
    private int positionLocation;
    private int coordLocation;
    private int videoLocation;
    private int maskLocation;
    private int echoVideoLocation;
    private int echoMaskLocation;
    private int colorLocation;

    public EchoFilterProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        videoLocation = GLES20.glGetUniformLocation(programHandle, "videoFrameTex");
        maskLocation = GLES20.glGetUniformLocation(programHandle, "mlMaskTexture");
        echoVideoLocation = GLES20.glGetUniformLocation(programHandle, "echoVideoTex");
        echoMaskLocation = GLES20.glGetUniformLocation(programHandle, "echoMaskTex");
        colorLocation = GLES20.glGetUniformLocation(programHandle, "echoColor");
        GlUtil.checkGlError("EchoFilterProgram.initialize");
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        InputOutputParams frame = (InputOutputParams) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, videoLocation, frame.input.textureIds[0]);
        bindSampler(1, maskLocation, frame.output.textureIds[0]);
        bindSampler(2, echoVideoLocation, echoInput.textureIds[0]);
        bindSampler(3, echoMaskLocation, echoOutput.textureIds[0]);
        // The tint is passed as four floats in red, green, blue, alpha order, so echoColor must be
        // set before the first draw.
        GLES20.glUniform4f(colorLocation, echoColor.red, echoColor.green, echoColor.blue, echoColor.alpha);
        drawQuad(positionLocation, coordLocation);
        GlUtil.checkGlError("EchoFilterProgram.draw");
    }

    @Override
    public void release() {
        // Each kept copy owns a texture and a framebuffer, so all of them are deleted on the
        // current GL context before the lists are emptied. Both lists must be non-null here.
        for (GlTexture texture : inputHistory) {
            texture.release();
        }
        for (GlTexture texture : outputHistory) {
            texture.release();
        }
        inputHistory.clear();
        outputHistory.clear();
        // The copy pass's program is freed before this class's own program.
        copyPass.release();
        super.release();
    }
}
