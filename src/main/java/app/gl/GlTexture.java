package app.gl;

import android.opengl.GLES20;

import app.glutil.GlUtil;

/**
 * An RGBA texture of a fixed size with a framebuffer drawing into it: decoded video frames and
 * effect passes are rendered into these.
 */
public final class GlTexture {
    public final int width;
    public final int height;
    public final int[] textureIds = new int[1];
    public final int[] framebufferIds = new int[1];
    /** Time of the video frame it holds, in microseconds of the clip. */
    public long presentationTime;

    public GlTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Makes the texture and its framebuffer on the current GL context. */
    public static GlTexture create(int width, int height) {
        GlTexture texture = new GlTexture(width, height);
        GLES20.glGenTextures(1, texture.textureIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureIds[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, texture.framebufferIds, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.framebufferIds[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.textureIds[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("GlTexture.create");
        return texture;
    }

    /** Deletes the texture and its framebuffer; the context they were made on must be current. */
    public void release() {
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        GLES20.glDeleteTextures(1, textureIds, 0);
    }
}
