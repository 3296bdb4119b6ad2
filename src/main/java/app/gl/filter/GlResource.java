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

    public void release() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
