package app.gl.filter;

import android.opengl.GLES20;

import app.adapter.RenderInput;
import app.adsutil.AdUtils;
import app.draw.DrawTask;
import app.gl2.ShaderSource;
import app.glutil.GlUtil;

/**
 * One direction of a Gaussian blur: each pixel is the weighted mean of 17 samples of the texture along texelStep
 * (one texel across or down), spread in all by blurLevel % of a 40-texel radius. The canvas behind the framed video
 * blurs the frame across, then down.
 */
public final class BlurPass extends GlResource {
    private static final String FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelStep;\n"
            + "uniform float blurLevel;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    vec2 step = texelStep * blurLevel * 0.05;\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (float i = -8.0; i <= 8.0; i += 1.0) {\n"
            + "        float weight = exp(-i * i / 32.0);\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + step * i) * weight;\n"
            + "        total += weight;\n"
            + "    }\n"
            + "    gl_FragColor = sum / total;\n"
            + "}";

    public float stepX;
    public float stepY;
    public float level;
    private int positionLocation;
    private int coordLocation;
    private int textureLocation;
    private int stepLocation;
    private int levelLocation;

    public BlurPass() {
        super(0);
        ShaderSource source = new ShaderSource();
        source.vertexSource = AdUtils.VERTEX;
        source.fragmentSource = FRAGMENT;
        init(source);
    }

    @Override
    public void initialize(ShaderSource source) {
        super.initialize(source);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        stepLocation = GLES20.glGetUniformLocation(programHandle, "texelStep");
        levelLocation = GLES20.glGetUniformLocation(programHandle, "blurLevel");
        GlUtil.checkGlError("BlurPass.initialize");
    }

    /** Blurs the DrawTask's texture along (stepX, stepY) at level into the framebuffer's viewport. */
    @Override
    public void draw(RenderInput input, int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(programHandle);
        bindSampler(0, textureLocation, ((DrawTask) input).texture.textureIds[0]);
        GLES20.glUniform2f(stepLocation, stepX, stepY);
        GLES20.glUniform1f(levelLocation, level);
        drawQuad(positionLocation, coordLocation);
        GlUtil.checkGlError("BlurPass.draw");
    }
}
