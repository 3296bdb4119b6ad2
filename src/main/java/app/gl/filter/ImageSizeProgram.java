/*
 * Runs the edge shader over a DrawTask's texture into a framebuffer, passing the texture's pixel
 * width and height so the shader can work in pixels. Sampling uses unit 0, and the rotation given
 * at construction turns the quad.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.draw.DrawTask;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;

/** The edge pass (PresetShaderSource 2): the edges of a texture, sized by its pixels. */
public final class ImageSizeProgram extends GlResource {
    private int positionLocation;
    private int coordLocation;
    private int textureLocation;
    private int widthLocation;
    private int heightLocation;

    public ImageSizeProgram(int rotation) {
        super(rotation);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        widthLocation = GLES20.glGetUniformLocation(programHandle, "imageWidth");
        heightLocation = GLES20.glGetUniformLocation(programHandle, "imageHeight");
        GlUtil.checkGlError("ImageSizeProgram.initialize");
    }

    @Override
    public void draw(RenderInput input, int framebuffer) {
        // Any input other than a DrawTask fails this cast.
        DrawTask task = (DrawTask) input;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, textureLocation, task.texture.textureIds[0]);
        // The int sizes are sent as floats because the uniforms are set with glUniform1f; a
        // 720x1280 texture gives 720.0 and 1280.0.
        GLES20.glUniform1f(widthLocation, task.texture.width);
        GLES20.glUniform1f(heightLocation, task.texture.height);
        drawQuad(positionLocation, coordLocation);
        GlUtil.checkGlError("ImageSizeProgram.draw");
    }
}
