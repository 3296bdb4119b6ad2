/*
 * Copies a texture onto a framebuffer as a textured quad after clearing the target. No code here
 * assigns program, the locations or the buffers, so they must be set before draw is called.
 */
package app.ui;

import android.opengl.GLES20;

import app.gl.GlTexture;

import java.nio.FloatBuffer;

public final class ForegroundRenderer {
    public float[] vertexData;
    public int program;
    public int positionLoc;
    public int texCoordLoc;
    public int samplerLoc;
    public FloatBuffer positionBuffer;
    public FloatBuffer texCoordBuffer;

    public final void draw(int framebuffer, GlTexture texture) {
        GLES20.glUseProgram(this.program);
        GLES20.glEnable(3042);
        // Blend factors one and zero keep only the source color, so the drawn texture overwrites
        // the cleared target.
        GLES20.glBlendFunc(1, 0);
        GLES20.glBindFramebuffer(36160, framebuffer);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, texture.textureIds[0]);
        GLES20.glUniform1i(this.samplerLoc, 0);
        GLES20.glVertexAttribPointer(this.positionLoc, 2, 5126, false, 0, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        GLES20.glVertexAttribPointer(this.texCoordLoc, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        com.bumptech.glide.e.c("Rending ForeGround");
    }
}
