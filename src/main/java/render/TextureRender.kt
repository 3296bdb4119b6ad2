package render

import app.gl.FrameRenderer
import app.glutil.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * What the frame session draws a decoded frame with (app/frames/FrameAvailableListener, which sets up and
 * runs the program itself): the program's handles, its matrices and the full-view strip of [vertices]
 * (x, y, z, s, t per corner).
 */
class TextureRender {
    var program = 0
    var positionHandle = 0
    var textureHandle = 0
    var mvpMatrixHandle = 0
    var stMatrixHandle = 0
    val mvpMatrix = FloatArray(16)
    val stMatrix = FloatArray(16)
    val vertices: FloatBuffer = ByteBuffer.allocateDirect(VERTICES.size * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer().apply { put(VERTICES).position(0) }

    companion object {
        private val VERTICES = floatArrayOf(
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
        )
        /** The program drawing an external texture through the two matrices (the decoders' FrameRenderer draws with it too); 0 when it could not be made. */
        @JvmStatic
        fun createProgram(): Int = GlUtil.createProgram(FrameRenderer.VERTEX_SHADER, FrameRenderer.FRAGMENT_SHADER)
    }
}
