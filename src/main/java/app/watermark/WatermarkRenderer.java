/*
 * Renders a full-viewport quad into a GlTexture's framebuffer with one of two shader programs.
 * drawFrame samples the texture held in oesTextureId and picks a vertex buffer by rotation.
 * drawWatermark uploads a Bitmap into the watermark texture and draws it with the unrotated
 * buffer. Both use the SurfaceTexture's transform matrix for texture coordinates, keep the MVP
 * matrix at identity and call glFinish before returning. The four vertex buffers are filled once
 * in the constructor and reused by every draw.
 */
package app.watermark;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.bumptech.glide.e;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import gl.GlUtil;

public final class WatermarkRenderer {
    /**
     * Four 80-byte copies of the interleaved quad, one per rotation; drawFrame picks one, and
     * drawWatermark always uses rot0Buffer.
     */
    public final FloatBuffer rot0Buffer;
    public final FloatBuffer rot180Buffer;
    public int watermarkTextureCoordHandle;
    public final float[] mvpMatrix = new float[16];
    public final FloatBuffer rot90Buffer;
    public int oesProgram;
    // Interleaved x, y, z, u, v per vertex of a triangle-strip quad.
    public final float[] quadVerticesRotated = {-1, -1, 0, 1, 0, 1, -1, 0, 1, 1, -1, 1, 0, 0, 0, 1, 1, 0, 0, 1};
    public final int[] watermarkTextureIds;
    public int oesStMatrixHandle;
    public int watermarkMvpHandle;
    public int watermarkPositionHandle;
    public int watermarkSamplerHandle;
    public final float[] quadVerticesDefault = {-1, -1, 0, 0, 1, 1, -1, 0, 0, 0, -1, 1, 0, 1, 1, 1, 1, 0, 1, 0};
    public int oesPositionHandle;
    public final FloatBuffer rot270Buffer;
    public int watermarkStMatrixHandle;
    public int oesTextureId;
    public int oesMvpHandle;
    public int watermarkProgram;
    public final float[] quadVerticesFlipped = {-1, -1, 0, 1, 1, 1, -1, 0, 0, 1, -1, 1, 0, 1, 0, 1, 1, 0, 0, 0};
    public final float[] identityMatrix;
    public int oesTextureCoordHandle;

    public WatermarkRenderer() {
        // 80 bytes is 4 vertices × 5 floats × 4 bytes; rot0Buffer maps corner (-1,-1) to texture
        // coordinate (0,0) and corner (1,1) to (1,1).
        FloatBuffer buffer0 = androidx.datastore.preferences.protobuf.a_2.m(ByteBuffer.allocateDirect(80));
        this.rot0Buffer = buffer0;
        float[] vertices0 = new float[]{-1, -1, 0, 0, 0, 1, -1, 0, 1, 0, -1, 1, 0, 0, 1, 1, 1, 0, 1, 1
        };
        Buffer written0 = (Buffer) buffer0.put(vertices0);
        // put leaves the position at the end, so it is rewound to 0; the draw methods set the
        // position again before each use.
        written0.position(0);
        FloatBuffer buffer90 = androidx.datastore.preferences.protobuf.a_2.m(ByteBuffer.allocateDirect(80));
        this.rot90Buffer = buffer90;
        // rot90Buffer gets quadVerticesDefault, whose texture coordinates are turned against rot0:
        // corner (-1,-1) samples (0,1) and corner (1,-1) samples (0,0).
        float[] vertices90 = this.quadVerticesDefault;
        Buffer written90 = (Buffer) buffer90.put(vertices90);
        written90.position(0);
        FloatBuffer buffer180 = androidx.datastore.preferences.protobuf.a_2.m(ByteBuffer.allocateDirect(80));
        this.rot180Buffer = buffer180;
        // rot180Buffer and rot270Buffer take quadVerticesFlipped and quadVerticesRotated
        // respectively.
        Buffer written180 = (Buffer) buffer180.put(this.quadVerticesFlipped);
        written180.position(0);
        FloatBuffer buffer270 = androidx.datastore.preferences.protobuf.a_2.m(ByteBuffer.allocateDirect(80));
        this.rot270Buffer = buffer270;
        Buffer written270 = (Buffer) buffer270.put(this.quadVerticesRotated);
        written270.position(0);
        float[] identity = new float[16];
        this.identityMatrix = identity;
        Matrix.setIdentityM(identity, 0);
        this.oesTextureId = -12345;
        int[] textureIds = new int[1];
        this.watermarkTextureIds = textureIds;
    }

    /**
     * The bitmap is recycled at the end, so callers must not use it after this call; the
     * framebuffer and texture bindings are reset to 0 before that.
     */
    public final void drawWatermark(SurfaceTexture surfaceTexture, GlTexture glTexture, Bitmap bitmap) {
        GLES20.glBindFramebuffer(36160, glTexture.framebufferIds[0]);
        GLES20.glViewport(0, 0, glTexture.width, glTexture.height);
        GLES20.glTexParameteri(3553, 10241, 9728);
        GLES20.glTexParameteri(3553, 10240, 9728);
        Matrix.setIdentityM(this.identityMatrix, 0);
        Matrix.setIdentityM(this.identityMatrix, 0);
        float[] transformMatrix = new float[16];
        // Filled fresh on each call from the SurfaceTexture and sent as the texture-coordinate
        // matrix uniform.
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.watermarkProgram);
        GlUtil.checkGlError("glUseProgram");
        e.E(bitmap, this.watermarkTextureIds[0], 0);
        GLES20.glTexParameteri(3553, 10241, 9987);
        // Mipmaps are generated right after the upload so they match the new bitmap.
        GLES20.glGenerateMipmap(3553);
        e.c("load watermark texture");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.watermarkTextureIds[0]);
        // Sampler value 0 points the shader at the texture unit made active just above.
        GLES20.glUniform1i(this.watermarkSamplerHandle, 0);
        FloatBuffer floatBuffer = this.rot0Buffer;
        ((Buffer) floatBuffer).position(0);
        // Stride 20 is the 5 floats × 4 bytes of one vertex; with the buffer at position 0, this
        // attribute reads x, y, z.
        GLES20.glVertexAttribPointer(this.watermarkPositionHandle, 3, 5126, false, 20, floatBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.watermarkPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");
        ((Buffer) floatBuffer).position(3);
        // Position 3 skips x, y, z, so the same buffer yields u, v as the texture coordinate.
        // Android's GLES20 binding reads from the buffer's current position, which is why the
        // position is set before each pointer call.
        GLES20.glVertexAttribPointer(this.watermarkTextureCoordHandle, 2, 5126, false, 20, floatBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.watermarkTextureCoordHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
        float[] mvp = this.mvpMatrix;
        Matrix.setIdentityM(mvp, 0);
        GLES20.glUniformMatrix4fv(this.watermarkMvpHandle, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(this.watermarkStMatrixHandle, 1, false, transformMatrix, 0);
        // Four vertices form the two triangles of the quad described by the buffer.
        GLES20.glDrawArrays(5, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
        // glFinish returns only after the queued GL commands complete, before the bitmap is
        // recycled.
        GLES20.glFinish();
        bitmap.recycle();
    }

    /**
     * ignoreRotation or a rotationDegrees of 0 selects rot0Buffer; only 90, 180 and 270 pick
     * another buffer, so 45 or -90, for example, also fall back to rot0Buffer.
     */
    public final void drawFrame(SurfaceTexture surfaceTexture, GlTexture glTexture, boolean ignoreRotation, int rotationDegrees) {
        GLES20.glBindFramebuffer(36160, glTexture.framebufferIds[0]);
        GlUtil.checkGlError("onDrawFrame start");
        GLES20.glViewport(0, 0, glTexture.width, glTexture.height);
        FloatBuffer vertexBuffer = this.rot0Buffer;
        if (!ignoreRotation && rotationDegrees != 0) {
            if (rotationDegrees == 90) {
                vertexBuffer = this.rot90Buffer;
            } else {
                if (rotationDegrees == 180) {
                    vertexBuffer = this.rot180Buffer;
                } else {
                    if (rotationDegrees == 270) {
                        vertexBuffer = this.rot270Buffer;
                    }
                }
            }
        }
        Matrix.setIdentityM(this.identityMatrix, 0);
        Matrix.setIdentityM(this.identityMatrix, 0);
        float[] transformMatrix = new float[16];
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.oesProgram);
        GlUtil.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        // Nothing is uploaded here; the draw samples whatever oesTextureId already holds.
        GLES20.glBindTexture(36197, this.oesTextureId);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(this.oesPositionHandle, 3, 5126, false, 20, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.oesPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle");
        ((Buffer) vertexBuffer).position(3);
        // As in drawWatermark, position 3 points the texture-coordinate attribute at u, v of each
        // 5-float vertex.
        GLES20.glVertexAttribPointer(this.oesTextureCoordHandle, 2, 5126, false, 20, vertexBuffer);
        GlUtil.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.oesTextureCoordHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle");
        float[] mvp = this.mvpMatrix;
        Matrix.setIdentityM(mvp, 0);
        GLES20.glUniformMatrix4fv(this.oesMvpHandle, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(this.oesStMatrixHandle, 1, false, transformMatrix, 0);
        GLES20.glDrawArrays(5, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        // Unlike drawWatermark, the framebuffer and texture are not unbound here, so glTexture's
        // framebuffer is still bound when this returns.
        GLES20.glFinish();
    }
}
