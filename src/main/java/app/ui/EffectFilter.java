/*
 * Renders one frame texture into a chosen target texture through a framebuffer object that init
 * creates and each drawTexture call reuses, attaching the target anew each time. init must run
 * first, on the thread that owns the GL context, because it compiles the program, looks up the
 * locations and fills the interleaved quad buffer that drawTexture reads. The rotation fixed at
 * construction turns the quad's positions through the matrix uniform while its texture coordinates
 * stay put, and it decides whether the viewport swaps width and height.
 */
package app.ui;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.GlTexture;
import app.glutil.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a decoded frame (a GlTexture) into another texture, turned clockwise by the rotation it was
 * made with: how a video decoder's frames reach the frame texture of the player or the exporter.
 * init makes the program on the current GL context.
 */
public final class EffectFilter {
    /**
     * Only positions go through uMVPMatrix; texture coordinates pass through unchanged, so the
     * rotation moves where each corner of the frame lands, not what it samples.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";
    /** A full-viewport strip: x, y, then s, t for each corner. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f
    };

    /**
     * In degrees; for multiples of 90 the turned -1..1 square maps onto itself, so the quad still
     * fills the viewport.
     */
    public final int rotation;
    public int program;
    public FloatBuffer vertexBuffer;
    private int positionLocation;
    private int textureCoordLocation;
    private int mvpLocation;
    private final float[] mvp = new float[16];
    private final int[] framebuffer = new int[1];

    public EffectFilter(int rotation) {
        this.rotation = rotation;
    }

    public void init() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        // Four bytes a float, in native order, as GL reads direct buffers.
        vertexBuffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(QUAD).position(0);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GlUtil.checkGlError("EffectFilter.init");
    }

    /** Draws input over the whole of the texture named targetTexture, sized as input turned. */
    public void drawTexture(int targetTexture, GlTexture input) {
        // Example: rotation 90 with a 1920 x 1080 input gives true, so the viewport is 1080 x
        // 1920; 0 or 180 keep 1920 x 1080.
        boolean sideways = rotation % 180 != 0;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexture, 0);
        GLES20.glViewport(0, 0, sideways ? input.height : input.width, sideways ? input.width : input.height);
        GLES20.glUseProgram(program);
        // inputImageTexture is never set, so it keeps its default of unit 0, which is the unit
        // bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.textureIds[0]);
        Matrix.setIdentityM(mvp, 0);
        // GL turns counter-clockwise for positive angles.
        Matrix.rotateM(mvp, 0, -rotation, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
        vertexBuffer.position(0);
        // A stride of 16 bytes is one row of four floats; position 2 makes the texture coordinate
        // pointer start at s of the first row.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Restores the default framebuffer so later drawing reaches the surface instead of
        // targetTexture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("EffectFilter.drawTexture");
    }
}
