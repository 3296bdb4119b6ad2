/*
 * Draws the outline shader over a DrawTask's texture into a framebuffer, sampling on unit 0
 * through the rotated quad. Only the texture and its size change between calls; the other two
 * uniforms are fixed values set again on every draw.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.draw.DrawTask;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;

/** The outline pass (PresetShaderSource 1): a glow around the shapes of a mask texture. */
public final class OutlineProgram extends GlResource {
    private int positionLocation;
    private int coordLocation;
    private int textureLocation;
    private int sizeLocation;
    private int intensityLocation;
    private int resolutionLocation;

    public OutlineProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "outlineTexture");
        sizeLocation = GLES20.glGetUniformLocation(programHandle, "incrementSize");
        intensityLocation = GLES20.glGetUniformLocation(programHandle, "outlineIntensity");
        resolutionLocation = GLES20.glGetUniformLocation(programHandle, "screenResolution");
        GlUtil.checkGlError("OutlineProgram.initialize");
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        DrawTask task = (DrawTask) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, textureLocation, task.texture.textureIds[0]);
        // The step size is fixed at 6 and the intensity at 1 in all four channels, so the
        // outline's strength can only change by editing these lines.
        GLES20.glUniform1f(sizeLocation, 6f);
        GLES20.glUniform4f(intensityLocation, 1f, 1f, 1f, 1f);
        // The resolution comes from the input texture's size in pixels, for example 1080.0 by
        // 1920.0, not from the target framebuffer.
        GLES20.glUniform2f(resolutionLocation, task.texture.width, task.texture.height);
        drawQuad(positionLocation, coordLocation);
        GlUtil.checkGlError("OutlineProgram.draw");
    }
}
