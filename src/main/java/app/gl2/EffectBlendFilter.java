/*
 * Feeds a video frame, small and big outline textures and one effect texture to a single GL
 * program, then draws one four-vertex quad into a given framebuffer. initialize must run first,
 * with a current GL context, and frameWidth2 and frameHeight2 must already be set, because it uses
 * them to size the textures it creates. initialize links the shader pair and caches every
 * attribute and uniform location. draw reuses those locations, binds the four inputs to texture
 * units 0 to 3 and reads vertices from the inherited interleaved vertexBuffer.
 */
package app.gl2;

import app.adapter.RenderInput;

import app.gl.filter.GlResource;
import app.gl.filter.ImageSizeProgram;
import app.gl.filter.OutlineProgram;

import app.gl.GlTexture;

import android.opengl.GLES20;

import app.render.TextureFrame;

import app.glutil.GlUtil;

public final class EffectBlendFilter extends GlResource {

    /**
     * Must hold an array of at least one element before initialize; glGenTextures writes the new
     * texture name into slot 0, which draw binds to unit 3.
     */
    public int[] effectTextureIds;
    public int effectTextureLocation;
    public int bigOutlineLocation;
    public int effectCoordLocation;
    public int inputCoordLocation;
    public int smallOutlineLocation;
    public int videoFrameLocation;
    public int positionLocation;

    /**
     * Together with frameHeight2 this gives the size of the three textures made in initialize; it
     * is read only there, so changing it afterwards does not resize them.
     */
    public int frameWidth2;

    public int frameHeight2;

    public GlTexture effectTexture;

    public GlTexture outputTexture;

    public ImageSizeProgram imageSizeProgram;

    public OutlineProgram outlineProgram;

    public GlTexture videoFrameTexture;

    /**
     * Any failure throws RuntimeException partway through, so fields assigned after the failing
     * step keep their previous values.
     */
    @Override
    public final void initialize(ShaderSource source) {
        int program = GlUtil.createProgram(source.vertexSource, source.fragmentSource);
        this.programHandle = program;
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        // Each lookup is followed by an error check and a -1 test, so a name missing from the
        // shader, or dropped by the GLSL compiler because it is unused, stops initialization here.
        GLES20.glUseProgram(this.programHandle);
        positionLocation = GLES20.glGetAttribLocation(this.programHandle, "position");
        GlUtil.checkGlError("glGetAttribLocation position");
        if (positionLocation == -1) {
            throw new RuntimeException("Could not get attrib location for position");
        }
        inputCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "inputTextureCoordinate");
        GlUtil.checkGlError("glGetAttribLocation inputTextureCoordinate");
        if (inputCoordLocation == -1) {
            throw new RuntimeException("Could not get attrib location for inputTextureCoordinate");
        }
        effectCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "effectTextureCoordinate");
        GlUtil.checkGlError("glGetAttribLocation effectTextureCoordinate");
        if (effectCoordLocation == -1) {
            throw new RuntimeException("Could not get attrib location for effectTextureCoordinate");
        }
        smallOutlineLocation = GLES20.glGetUniformLocation(this.programHandle, "smallOutlineTex");
        GlUtil.checkGlError("glGetUniformLocation smallOutlineTex");
        if (smallOutlineLocation == -1) {
            throw new RuntimeException("Could not get attrib location for smallOutlineTex");
        }
        bigOutlineLocation = GLES20.glGetUniformLocation(this.programHandle, "bigOutlineTex");
        GlUtil.checkGlError("glGetUniformLocation bigOutlineTex");
        if (bigOutlineLocation == -1) {
            throw new RuntimeException("Could not get attrib location for bigOutlineTex");
        }
        videoFrameLocation = GLES20.glGetUniformLocation(this.programHandle, "inputVideoFrameTexture");
        GlUtil.checkGlError("glGetUniformLocation inputVideoFrameTexture");
        if (videoFrameLocation == -1) {
            throw new RuntimeException("Could not get attrib location for inputVideoFrameTexture");
        }
        effectTextureLocation = GLES20.glGetUniformLocation(this.programHandle, "inputEffectTexture");
        GlUtil.checkGlError("glGetUniformLocation inputEffectTexture");
        if (effectTextureLocation == -1) {
            throw new RuntimeException("Could not get attrib location for inputEffectTexture");
        }

        GLES20.glGenTextures(1, effectTextureIds, 0);

        int width = this.frameWidth2;
        int height = this.frameHeight2;
        videoFrameTexture = GlTexture.create(width, height);
        effectTexture = GlTexture.create(width, height);
        outputTexture = GlTexture.create(width, height);
    }

    /**
     * Requires initialize to have run; renderInput must be a TextureFrame, otherwise the cast
     * throws ClassCastException.
     */
    @Override
    public final void draw(RenderInput renderInput, int framebuffer) {
        TextureFrame textureFrame = (TextureFrame) renderInput;
        GLES20.glUseProgram(this.programHandle);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // Unit i is bound and the matching sampler uniform is set to i, so the unit number and the
        // uniform value must change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureFrame.smallOutline.textureIds[0]);
        GLES20.glUniform1i(this.smallOutlineLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureFrame.bigOutline.textureIds[0]);
        GLES20.glUniform1i(this.bigOutlineLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
        // videoFrame is cast to GlTexture, so any other type throws here.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ((GlTexture) textureFrame.videoFrame).textureIds[0]);
        GLES20.glUniform1i(this.videoFrameLocation, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.effectTextureIds[0]);
        GLES20.glUniform1i(this.effectTextureLocation, 3);

        // Vertices are interleaved as five floats, x y z u v, so the stride is 4 * 5 = 20 bytes;
        // position reads three floats from offset 0.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLocation, 3, GLES20.GL_FLOAT, false, 4 * 5, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Texture coordinates start at float 3 of each vertex.
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.inputCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 5, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.inputCoordLocation);
        // The effect coordinates read the same offset as the input coordinates, so both attributes
        // get identical values for each vertex.
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.effectCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 5, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.effectCoordLocation);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glEnableVertexAttribArray(this.inputCoordLocation);
        GLES20.glEnableVertexAttribArray(this.effectCoordLocation);
        // Four vertices as a triangle strip form two triangles, one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // glFinish blocks until the GPU is done, so the framebuffer is complete when draw returns.
        GLES20.glFinish();
    }

    public EffectBlendFilter(int type) {
        super(type);
    }
}
