/*
 * Copies one texture into a framebuffer with blending turned off, so the target's old pixels are
 * replaced rather than mixed. draw samples on unit 0 and feeds the quad kept by GlResource, so the
 * rotation chosen at construction decides how the image is turned. initialize must run on a
 * current GL context before draw, because it builds the program and looks up the three names.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.draw.DrawTask;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;

/**
 * Copies a texture (a DrawTask) into a framebuffer over its whole viewport, turned by the
 * rotation of its quad, through the shader it was initialised with (aPosition, aTextureCoord and
 * inputTexture, as the plain copy shader names them).
 */
public final class BlitPass extends GlResource {
    private int positionLocation;
    private int textureCoordLocation;
    private int textureLocation;

    public BlitPass(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "inputTexture");
        GlUtil.checkGlError("BlitPass.initialize");
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        // The input must be a DrawTask; any other RenderInput fails this cast with a
        // ClassCastException.
        DrawTask task = (DrawTask) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(programHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, task.texture.textureIds[0]);
        GLES20.glUniform1i(textureLocation, 0);
        // Each vertex is 5 floats (20 bytes). Position 0 reads x, y, z, and position 3 reads s, t
        // of the same vertex.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("BlitPass.draw");
    }
}
