/*
 * Builds its program, its two quad buffers and a texture name for the lookup image in the
 * constructor, so an instance must be made and used on the thread that owns the GL context. Each
 * apply call uploads the lookup image again only when FilterAssets holds a different Bitmap object
 * from the last upload. It then draws a full-screen quad into the given framebuffer, with the
 * input on texture unit 0 and the lookup on unit 1.
 */
package app.ui;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.gl.GlTexture;
import app.glutil.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A lookup (LUT) filter: each pixel of the input is replaced by the colour the chosen filter's
 * lookup image holds for it (FilterAssets.lutOverlayBitmap, a 512 x 512 image of 8 x 8 tiles of
 * 64 x 64, blue picking the tile, red and green the place in it), mixed with the input by the
 * filter's intensity. Without a lookup image the input is copied unchanged. Made and drawn on the
 * current GL context.
 */
public final class LookupFilter {
    private static final String VERTEX = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  textureCoordinate = aTextureCoord.xy;\n"
            + "}\n";
    /**
     * Blue scaled to 0..63 picks two neighbouring tiles, and their results are mixed by its
     * fraction: blue 0.5 gives 31.5, so tiles 31 and 32 weigh half each, and tile 31 sits at
     * column 7, row 3. The half-texel offset and the 0.125 - 1/512 scale keep red and green
     * between the first and last texel centres of a 64-texel tile, so no sample reaches into a
     * neighbouring tile. The final mix keeps the input's alpha.
     */
    private static final String FRAGMENT = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "uniform float intensity;\n"
            + "vec2 tile(float index, vec4 color) {\n"
            + "  vec2 quad = vec2(index - floor(index / 8.0) * 8.0, floor(index / 8.0));\n"
            + "  return quad * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "}\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float blue = color.b * 63.0;\n"
            + "  vec4 low = texture2D(lookupTexture, tile(floor(blue), color));\n"
            + "  vec4 high = texture2D(lookupTexture, tile(ceil(blue), color));\n"
            + "  vec4 graded = mix(low, high, fract(blue));\n"
            + "  gl_FragColor = mix(color, vec4(graded.rgb, color.a), intensity);\n"
            + "}\n";

    public int program;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int inputLocation;
    private final int lookupLocation;
    private final int intensityLocation;
    private final int[] lookupTexture = new int[1];
    /**
     * Compared by reference: a new Bitmap object triggers an upload, while pixels changed inside
     * the already uploaded one do not.
     */
    private Bitmap uploaded;

    public LookupFilter() {
        program = GlUtil.createProgram(VERTEX, FRAGMENT);
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        inputLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        lookupLocation = GLES20.glGetUniformLocation(program, "lookupTexture");
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity");
        // Positions and texture coordinates live in separate, tightly packed buffers, hence the
        // stride of 0 in apply.
        vertexBuffer = floats(-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f);
        texCoordBuffer = floats(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glGenTextures(1, lookupTexture, 0);
    }

    static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Draws input through the chosen lookup image into framebuffer (0 is the current surface). */
    public void apply(int framebuffer, GlTexture input) {
        Bitmap lookup = FilterAssets.lutOverlayBitmap;
        if (lookup != null && lookup != uploaded) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GlUtil.uploadTexture(lookup, lookupTexture[0]);
            uploaded = lookup;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // With blending off, the quad replaces the target's pixels instead of mixing with them.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.textureIds[0]);
        GLES20.glUniform1i(inputLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // With no lookup image, unit 1 binds 0 and intensity becomes 0, so mix(color, graded, 0)
        // returns the input unchanged.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookup != null ? lookupTexture[0] : 0);
        GLES20.glUniform1i(lookupLocation, 1);
        // Example: an intensity of 0.6 gives 40% input colour and 60% graded colour.
        GLES20.glUniform1f(intensityLocation, lookup != null ? FilterAssets.intensity : 0.0f);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Unbinds the lookup from unit 1 and leaves unit 0 active again, with the input still
        // bound there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtil.checkGlError("LookupFilter.apply");
    }
}
