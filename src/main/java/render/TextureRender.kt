package render

import android.opengl.GLES20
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
        private const val VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n"
        private const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n"

        /** The program drawing an external texture through the two matrices; 0 when it could not be made. */
        @JvmStatic
        fun createProgram(): Int = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
    }
}
