/*
 * Runs one GLES 2.0 pass that applies the nine adjust-panel values to a frame. setup must run
 * first on the GL context: it makes the output texture, compiles the program, reads its locations
 * and fills a full-screen quad. convert then draws the input through the shader into that output,
 * and release frees both. Without setup, or while the current values equal identityValues, convert
 * returns its input untouched.
 */
package app.exposure;

import android.opengl.GLES20;

import app.gl.GlTexture;
import app.glutil.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * The adjust panel's pass (AdjustmentDefaults.currentValues, one per AdjustmentType): convert
 * draws a frame with its exposure, contrast, saturation, gamma, highlights, shadows, warmth, tint
 * and sharpness into this converter's own texture and hands that on; while every value is at its
 * identity the frame is handed on as it is. Made and drawn on the current GL context.
 */
public final class FrameConverter {
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  textureCoordinate = aTextureCoord.xy;\n"
            + "}\n";
    /**
     * Per pixel, in AdjustmentType's order: sharpness adds adjust[8] times the difference from the
     * four neighbours. Exposure scales by 2^adjust[0], so 1 doubles 0.3 to 0.6. Contrast stretches
     * around 0.5, so 2 turns 0.6 into 0.7. Saturation mixes from grey toward the colour, and gamma
     * raises to adjust[3] after clamping negatives. Highlights and shadows are weighted by
     * brightness above or below 0.5. Warmth adds red and removes blue, and tint adds green, each
     * scaled by 0.2. The result is clamped to 0..1.
     */
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "uniform float adjust[9];\n"
            + "const vec3 LUMA = vec3(0.2125, 0.7154, 0.0721);\n"
            + "vec3 at(float x, float y) {\n"
            + "  return texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * texelSize).rgb;\n"
            + "}\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 c = color.rgb + adjust[8] * (4.0 * color.rgb - at(1.0, 0.0) - at(-1.0, 0.0) - at(0.0, 1.0) - at(0.0, -1.0));\n"
            + "  c = c * pow(2.0, adjust[0]);\n"
            + "  c = (c - 0.5) * adjust[1] + 0.5;\n"
            + "  c = mix(vec3(dot(c, LUMA)), c, adjust[2]);\n"
            + "  c = pow(max(c, 0.0), vec3(adjust[3]));\n"
            + "  float luma = dot(c, LUMA);\n"
            + "  c += adjust[4] * smoothstep(0.5, 1.0, luma) + adjust[5] * (1.0 - smoothstep(0.0, 0.5, luma));\n"
            + "  c += vec3(adjust[6], adjust[7], -adjust[6]) * 0.2;\n"
            + "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    private GlTexture output;
    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int texelLocation;
    private int adjustLocation;
    /**
     * 64 bytes are 16 floats: x, y, s, t for each of 4 corners, in native order as
     * glVertexAttribPointer reads them.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /** Makes the converter's texture at the target size, and its program. */
    public void setup(int width, int height) {
        // release runs first, so calling setup again frees the previous texture and program.
        release();
        output = GlTexture.create(width, height);
        program = GlUtil.createProgram(VERTEX, FRAGMENT);
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texelLocation = GLES20.glGetUniformLocation(program, "texelSize");
        adjustLocation = GLES20.glGetUniformLocation(program, "adjust");
        // x, y, s, t of each corner of a triangle strip
        quad.put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1}).position(0);
    }

    public GlTexture convert(GlTexture texture) {
        float[] values = AdjustmentDefaults.currentValues;
        // When the draw is skipped, the caller gets back its own texture, not the converter's.
        if (output == null || Arrays.equals(values, AdjustmentDefaults.identityValues)) {
            return texture;
        }
        // The pass draws into the output's framebuffer with blending off, so it replaces the
        // pixels instead of mixing with them.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebufferIds[0]);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureIds[0]);
        GLES20.glUniform1i(textureLocation, 0);
        // One texel step: for a 1280×720 input this is 1/1280 by 1/720, so at(1.0, 0.0) reads the
        // next pixel.
        GLES20.glUniform2f(texelLocation, 1.0f / texture.width, 1.0f / texture.height);
        GLES20.glUniform1fv(adjustLocation, values.length, values, 0);
        quad.position(0);
        // With a stride of 16 bytes, offset 0 gives each corner's x, y and offset 2 gives its s,
        // t.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(positionLocation);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("FrameConverter.convert");
        // This is the converter's own texture, so the next convert draws over it.
        return output;
    }

    public void release() {
        if (output != null) {
            output.release();
            output = null;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
