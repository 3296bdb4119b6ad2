/*
 * Draws one frame of the layered effect from four textures: the video on unit 0, the mask on unit
 * 1, and the back and front images on units 2 and 3. The images are written into the texture names
 * that initialize generates. The input is a TexturePair whose first texture is the frame and whose
 * second is the mask. Besides drawQuad's two attributes, the program reads a third,
 * effectTextureCoordinate, which draw enables before the quad and disables after it.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;
import app.tasks2.TexturePair;

/**
 * A layered AI effect (the orbs): the back image of the sequence shows behind the person the mask
 * finds, the front image over everything, each stretched over the frame (OrbEffectSource's shader).
 */
public final class BlurProgram extends GlResource {
    public int[] backTextureIds;
    public int[] frontTextureIds;
    public int width;
    public int height;
    public boolean isSized;
    private int positionLocation;
    private int coordLocation;
    private int effectCoordLocation;
    private int videoLocation;
    private int maskLocation;
    private int backLocation;
    private int frontLocation;

    public BlurProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        effectCoordLocation = GLES20.glGetAttribLocation(programHandle, "effectTextureCoordinate");
        videoLocation = GLES20.glGetUniformLocation(programHandle, "videoFrameTex");
        maskLocation = GLES20.glGetUniformLocation(programHandle, "mlMaskTexture");
        backLocation = GLES20.glGetUniformLocation(programHandle, "effectFrameTex1_back");
        frontLocation = GLES20.glGetUniformLocation(programHandle, "effectFrameTex2_front");
        // backTextureIds and frontTextureIds must already be arrays of at least one int. Each call
        // writes a new texture name into index 0, and release deletes those same names.
        GLES20.glGenTextures(1, backTextureIds, 0);
        GLES20.glGenTextures(1, frontTextureIds, 0);
        GlUtil.checkGlError("BlurProgram.initialize");
    }

    /** The sequence's images are stretched over the frame whatever their size. */
    public void setSize(int effectWidth, int effectHeight) {
        isSized = true;
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        TexturePair frame = (TexturePair) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, videoLocation, frame.first.textureIds[0]);
        bindSampler(1, maskLocation, frame.second.textureIds[0]);
        bindSampler(2, backLocation, backTextureIds[0]);
        bindSampler(3, frontLocation, frontTextureIds[0]);
        // The effect's coordinates are the frame's; the shader flips them for the images.
        vertexBuffer.position(3);
        // The pointer is taken at this call, so the repositioning inside drawQuad does not move
        // it. The 20-byte stride steps one vertex at a time.
        GLES20.glVertexAttribPointer(effectCoordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(effectCoordLocation);
        drawQuad(positionLocation, coordLocation);
        // drawQuad disables only its own two arrays, so this third one is turned off here.
        GLES20.glDisableVertexAttribArray(effectCoordLocation);
        GlUtil.checkGlError("BlurProgram.draw");
    }

    @Override
    public void release() {
        // The two image textures are deleted before the program, and the GL context they were made
        // on must be current.
        GLES20.glDeleteTextures(1, backTextureIds, 0);
        GLES20.glDeleteTextures(1, frontTextureIds, 0);
        super.release();
    }
}
