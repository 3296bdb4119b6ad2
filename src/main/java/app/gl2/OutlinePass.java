/*
 * Renders one texture through a preset program into a framebuffer, clearing the target to
 * transparent black first. Every field is assigned outside this class and only read here, so the
 * program, locations, textureIds and vertexBuffer must be set before drawFrame.
 */
package app.gl2;

import android.opengl.GLES20;

import app.gl.GlTexture;

import java.nio.FloatBuffer;

public final class OutlinePass {
    public int[] textureIds;
    public int programHandle;
    public int sizeLocation;
    public int alphaLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;
    public FloatBuffer vertexBuffer;

    public final void drawFrame(GlTexture texture, int framebuffer, float width, float height) {
        GLES20.glUseProgram(programHandle);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureIds[0]);
        GLES20.glUniform1i(textureLocation, 0);

        // Same interleaved layout of five floats per vertex: position at float 0, texture
        // coordinates at float 3, stride 20 bytes.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // width and height go to the size uniform; the alpha uniform is always 6.0.
        GLES20.glUniform2f(sizeLocation, width, height);
        GLES20.glUniform1f(alphaLocation, 6.0f);

        // Blending stays enabled after return, so later draws on this context blend too.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();
    }
}
