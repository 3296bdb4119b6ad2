/*
 * Before any draw, init must have run on the current GL context and the caller must set width and
 * height, because draw takes its viewport from those two fields. draw renders one quad over the
 * whole viewport into the target's framebuffer, sampling the overlay texture on unit 0 through the
 * vertex buffers init filled. Afterwards it turns off blending, unbinds the array buffer and
 * rebinds the default framebuffer, so later passes on the same context start from plain state.
 */
package app.shader;

import android.opengl.GLES20;

import app.gl.GlTexture;
import app.glutil.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Lays an overlay picture (a texture the size of the frame) over a frame texture, blended by the
 * overlay's alpha. init builds the program and the two vertex buffers (corners, then texture
 * coordinates) on the current GL context; width and height are the frame's size.
 */
public final class WatermarkOverlay {
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D overlayTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(overlayTexture, vTextureCoord);\n" +
            "}\n";
    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right) that
     * span clip space from -1 to 1, so the quad covers the whole viewport.
     */
    private static final float[] CORNERS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates in the same corner order, mapping the overlay's full texture onto the
     * quad with (0, 0) at the bottom-left.
     */
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public int program;
    public int[] buffers = new int[2];
    public int width;
    public int height;
    private int positionLocation;
    private int textureCoordLocation;
    private int textureLocation;

    public void init() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // No valid GL program has id 0, so init stops here instead of leaving draw to use a
        // program that does not exist.
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(program, "overlayTexture");
        GLES20.glGenBuffers(2, buffers, 0);
        upload(buffers[0], CORNERS);
        upload(buffers[1], TEXTURE_COORDS);
        GlUtil.checkGlError("WatermarkOverlay.init");
    }

    private static void upload(int buffer, float[] values) {
        // glBufferData reads the memory as it is, so the floats go into a direct buffer in native
        // byte order at 4 bytes each: CORNERS' 8 floats make 32 bytes. position(0) rewinds after
        // put so the upload starts at the first value.
        FloatBuffer data = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        data.put(values).position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, values.length * 4, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /** Draws the overlay texture over the frame in target. */
    public void draw(int overlayTexture, GlTexture target) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferIds[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Over blending gives overlay × alpha + frame × (1 − alpha), so pixels where the overlay
        // has alpha 0 leave the frame as it was.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        // With a buffer bound, the last argument is a byte offset into that buffer; stride 0 reads
        // tightly packed x, y pairs.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        // Four strip vertices make two triangles, which together fill the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("WatermarkOverlay.draw");
    }
}
