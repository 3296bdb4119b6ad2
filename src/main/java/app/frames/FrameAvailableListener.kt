/*
 * Turns each decoded video frame into a Bitmap for FrameSession. When the decoder renders a buffer
 * to the Surface backed by owner's input SurfaceTexture, onFrameAvailable latches it into the
 * external texture owner.inputTextureId and draws it as a full quad, using the renderer handles
 * kept in owner.eglState. It then reads the framebuffer back, stores the result in owner.frame and
 * signals frameReady under frameLock, so a caller waiting there can take the bitmap. Every GL call
 * here assumes that eglState's context is current on the thread running the callback.
 */
package app.frames

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import app.glutil.GlUtil
import render.TextureRender
import kotlin.concurrent.withLock

internal class FrameAvailableListener(private val owner: FrameSession) : SurfaceTexture.OnFrameAvailableListener {

    /**
     * Runs for each rendered decoder frame: draws it, reads the pixels back into a Bitmap in
     * owner.frame and wakes the waiter on frameCond.
     */
    override fun onFrameAvailable(st: SurfaceTexture) {
        val tid = owner.inputTextureId
        val c = owner.eglState
        // updateTexImage must run before getTransformMatrix, so that the matrix belongs to the
        // frame just latched.
        st.updateTexImage()
        val renderer = c.renderer
        if (renderer != null) {
            GlUtil.checkGlError("onDrawFrame start")
            val stMatrix = renderer.stMatrix as FloatArray
            st.getTransformMatrix(stMatrix)
            // Clears to opaque green, so any pixel the quad does not cover keeps that colour in
            // the bitmap.
            GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            // (re)build the shader program when the current one is gone
            if (!GLES20.glIsProgram(renderer.program)) {
                // glIsProgram is false for 0 and for a deleted program, so this also runs while
                // program still holds 0. The four handles are looked up again against the new
                // program, and a missing one aborts the callback with an exception.
                val program = TextureRender.createProgram()
                renderer.program = program
                if (program == 0) {
                    throw RuntimeException("failed creating program")
                }
                renderer.positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
                GlUtil.checkGlError("glGetAttribLocation aPosition")
                if (renderer.positionHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aPosition")
                }
                renderer.textureHandle = GLES20.glGetAttribLocation(renderer.program, "aTextureCoord")
                GlUtil.checkGlError("glGetAttribLocation aTextureCoord")
                if (renderer.textureHandle == -1) {
                    throw RuntimeException("Could not get attrib location for aTextureCoord")
                }
                renderer.mvpMatrixHandle = GLES20.glGetUniformLocation(renderer.program, "uMVPMatrix")
                GlUtil.checkGlError("glGetUniformLocation uMVPMatrix")
                if (renderer.mvpMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uMVPMatrix")
                }
                renderer.stMatrixHandle = GLES20.glGetUniformLocation(renderer.program, "uSTMatrix")
                GlUtil.checkGlError("glGetUniformLocation uSTMatrix")
                if (renderer.stMatrixHandle == -1) {
                    throw RuntimeException("Could not get attrib location for uSTMatrix")
                }
            }
            GLES20.glUseProgram(renderer.program)
            GlUtil.checkGlError("glUseProgram")
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tid)
            val vertices = renderer.vertices as FloatBuffer
            vertices.position(0)
            // Each vertex is 5 floats (20 bytes): 3 position floats followed by 2 texture
            // coordinates. Starting at float 0, this pointer reads the positions.
            GLES20.glVertexAttribPointer(renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 20, vertices)
            GlUtil.checkGlError("glVertexAttribPointer maPosition")
            GLES20.glEnableVertexAttribArray(renderer.positionHandle)
            GlUtil.checkGlError("glEnableVertexAttribArray maPositionHandle")
            // Moving to float 3 makes the same 20-byte stride read the texture coordinates
            // instead.
            vertices.position(3)
            GLES20.glVertexAttribPointer(renderer.textureHandle, 2, GLES20.GL_FLOAT, false, 20, vertices)
            GlUtil.checkGlError("glVertexAttribPointer maTextureHandle")
            GLES20.glEnableVertexAttribArray(renderer.textureHandle)
            GlUtil.checkGlError("glEnableVertexAttribArray maTextureHandle")
            val mvpMatrix = renderer.mvpMatrix as FloatArray
            // The identity MVP leaves the quad in clip space as stored, so only uSTMatrix, taken
            // from the SurfaceTexture, adjusts the texture coordinates.
            Matrix.setIdentityM(mvpMatrix, 0)
            GLES20.glUniformMatrix4fv(renderer.mvpMatrixHandle, 1, false, mvpMatrix, 0)
            GLES20.glUniformMatrix4fv(renderer.stMatrixHandle, 1, false, stMatrix, 0)
            // Four vertices drawn as a triangle strip form two triangles covering the quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GlUtil.checkGlError("glDrawArrays")
            // glFinish blocks until drawing completes, so glReadPixels below reads the finished
            // frame.
            GLES20.glFinish()
        }

        val inputBitmapBuffer = owner.frame
        if (inputBitmapBuffer != null) {
            inputBitmapBuffer.allocationByteCount
        }
        val width = owner.width
        val height = owner.height
        // RGBA at one byte per channel takes 4 bytes per pixel, so a 1280x720 frame needs
        // 4*720*1280 = 3,686,400 bytes.
        val gl = ByteBuffer.allocateDirect(4 * height * width)
        gl.position(0)
        // Reads the whole width x height area of the current framebuffer. GL returns rows starting
        // at the bottom edge, while copyPixelsFromBuffer fills the bitmap from its top row.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, gl)
        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Rewinds so the copy starts at the first pixel, whatever position the read left.
        gl.position(0)
        b.copyPixelsFromBuffer(gl)
        owner.frame = b
        // A Condition can only be signalled while its lock is held. The frame is stored before
        // signalling, so the woken waiter sees the new bitmap.
        owner.frameLock.withLock {
            owner.frameReady.signal()
        }
    }
}
