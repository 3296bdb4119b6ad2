/*
 * Draws a texture as a scaled quad into a framebuffer, fitting its aspect ratio inside the frame
 * described by RenderSettings.current. render optionally rotates the input into tempTexture, calls
 * updateScale to derive the scale and flip state, then binds either texture and draws with normal
 * or flipped texture coordinates. The program, locations, buffers, rotateFrame and tempTexture are
 * never assigned here and must be set before render.
 */
package app.ui;

import android.opengl.GLES20;

import app.blit.BlitPass;
import app.draw.DrawTask;
import app.gl.GlTexture;
import app.video.editor.AppState;

import java.nio.FloatBuffer;

public final class WatermarkRenderer {
    public int program;
    public int positionLoc;
    public int texCoordLoc;
    public int textureLoc;
    public int scaleLoc;
    public int flipLoc;
    public boolean flipped = false;
    public float[] vertexData;
    public FloatBuffer positionBuffer;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer flippedTexCoordBuffer;
    public float scaleX = 0.0f;
    public float scaleY = 0.0f;
    public boolean useTempTexture = false;
    public BlitPass rotateFrame;
    public GlTexture tempTexture;

    public final void render(int framebuffer, GlTexture texture) {
        GlTexture tempTexture = this.tempTexture;
        // The input is rotated into tempTexture only when useTempTexture and the current settings'
        // flipped flag both hold; that texture is then bound below in place of the input.
        if (this.useTempTexture && RenderSettings.current.flipped) {
            this.rotateFrame.draw(new DrawTask(texture), tempTexture.framebufferIds[0]);
        }
        RenderSettings renderSettings = RenderSettings.current;
        // When flipped, the size comes from the settings bitmap rather than the source dimensions.
        updateScale(renderSettings.flipped ? renderSettings.bitmap.getWidth() : renderSettings.sourceWidth, renderSettings.flipped ? renderSettings.bitmap.getHeight() : renderSettings.sourceHeight);
        GLES20.glUseProgram(this.program);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 0);
        GLES20.glBindFramebuffer(36160, framebuffer);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        GLES20.glActiveTexture(33984);
        if (!this.useTempTexture || !renderSettings.flipped) {
            GLES20.glBindTexture(3553, texture.textureIds[0]);
        } else {
            GLES20.glBindTexture(3553, tempTexture.textureIds[0]);
        }
        GLES20.glUniform1i(this.textureLoc, 0);
        GLES20.glVertexAttribPointer(this.positionLoc, 2, 5126, false, 0, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        // this.flipped is refreshed by updateScale above, which must run first so the flip uniform
        // and coordinate buffer match the current settings.
        if (!this.flipped) {
            GLES20.glUniform1i(this.flipLoc, 0);
            GLES20.glVertexAttribPointer(this.texCoordLoc, 2, 5126, false, 0, this.texCoordBuffer);
        } else {
            GLES20.glUniform1i(this.flipLoc, 1);
            GLES20.glVertexAttribPointer(this.texCoordLoc, 2, 5126, false, 0, this.flippedTexCoordBuffer);
        }
        GLES20.glEnableVertexAttribArray(this.texCoordLoc);
        GLES20.glUniform2f(this.scaleLoc, this.scaleX, this.scaleY);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLoc);
        GLES20.glDisableVertexAttribArray(this.texCoordLoc);
        com.bumptech.glide.e.c("render watermark into temp");
    }

    // Fits the source aspect ratio into the frame, swapping the source sides when the rotation requires it.
    public final void updateScale(int width, int height) {
        RenderSettings renderSettings = RenderSettings.current;
        float frameWidth = renderSettings.frameWidth;
        float frameHeight = renderSettings.frameHeight;
        // With a temp texture the target size replaces the frame size as the area to fit into.
        if (this.useTempTexture) {
            frameWidth = renderSettings.targetWidth;
            frameHeight = renderSettings.targetHeight;
        }
        float sourceWidth = width;
        float sourceHeight = height;
        this.flipped = renderSettings.flipped;
        // Source sides are swapped for a rotation that is not a multiple of 180 only on the direct
        // path when not flipped, or on the temp path when flipped.
        if (!this.useTempTexture) {
            if (AppState.current.rotation % 180 != 0 && !this.flipped) {
                sourceWidth = height;
                sourceHeight = width;
            }
        } else if (AppState.current.rotation % 180 != 0 && this.flipped) {
            sourceWidth = height;
            sourceHeight = width;
        }
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        // A zero height gives an infinite or NaN float ratio rather than an exception.
        float sourceRatio = sourceWidth / sourceHeight;
        float frameRatio = frameWidth / frameHeight;
        // Only one axis leaves 1: frame 1920x1080 (ratio 1.778) with source 1080x1080 (ratio 1)
        // sets scaleY = 0.5625 * 1 = 0.5625; frame 1080x1920 with source 1920x1080 sets scaleX =
        // 0.5625 * 0.5625, about 0.316.
        if (frameRatio > sourceRatio) {
            this.scaleY = (frameHeight / frameWidth) * sourceRatio;
        } else {
            this.scaleX = (sourceHeight / sourceWidth) * frameRatio;
        }
    }
}
