package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the GL programs the editor and the exporter draw with: a full-viewport quad turned by
 * the rotation it was made with (x, y, z, then s, t for each corner of a triangle strip, 20 bytes
 * a vertex), and the program that init builds from a ShaderSource on the current GL context.
 */
public class GlResource {
    private static final float[] QUAD_0 = {
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
            1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f, 1.0f
    };
    private static final float[] QUAD_90 = {
            -1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
            -1.0f, 1.0f, 0.0f, 1.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f, 0.0f
    };
    private static final float[] QUAD_180 = {
            -1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 0.0f, 0.0f
    };
    private static final float[] QUAD_270 = {
            -1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            1.0f, -1.0f, 0.0f, 1.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            1.0f, 1.0f, 0.0f, 0.0f, 1.0f
    };

    public final int rotation;
    public int programHandle;
    public FloatBuffer vertexBuffer;

    /** Any rotation other than 90, 180 or 270 gets the unturned quad. */
    public GlResource(int rotation) {
        this.rotation = rotation;
        float[] quad;
        switch (rotation) {
            case 90:
                quad = QUAD_90;
                break;
            case 180:
                quad = QUAD_180;
                break;
            case 270:
                quad = QUAD_270;
                break;
            default:
                quad = QUAD_0;
                break;
        }
        vertexBuffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(quad).position(0);
    }

    /** Builds the program; a program that reads other names looks them up itself. */
    public void initialize(ShaderSource source) {
        programHandle = GlUtil.createProgram(source.vertexSource, source.fragmentSource);
        if (programHandle == 0) {
            throw new RuntimeException("failed creating program");
        }
    }

    /** Draws the input into the framebuffer (0 is the current surface). */
    public void draw(RenderInput input, int framebuffer) {
    }

    public final void init(ShaderSource source) {
        initialize(source);
    }

    /** Binds a texture on a unit and points the sampler uniform at that unit. */
    protected static void bindSampler(int unit, int location, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(location, unit);
    }

    /** Draws the quad with its positions and texture coordinates into the bound framebuffer. */
    protected final void drawQuad(int positionLocation, int coordLocation) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(coordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    public void release() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
