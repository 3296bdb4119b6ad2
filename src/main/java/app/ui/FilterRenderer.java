/*
 * Applies a fragment-shader effect from FilterAssets to a texture and draws it as a full-screen
 * quad into a target framebuffer. The constructor fills the quad buffers, compiles the program
 * and, when rotation is requested and AppState's rotation is not a multiple of 180 degrees,
 * prepares a rotate pass, an inverse pass and two output-sized textures. render then rotates the
 * input into frameTexture, filters into rotatedTexture and rotates back into the target; otherwise
 * it filters straight from the input. FilterAssets.ready makes the next render rebuild the
 * program.
 */
package app.ui;

import android.opengl.GLES20;

import app.adsutil.AdUtils;
import app.draw.DrawTask;
import app.gl.filter.BlitPass;
import app.gl.GlTexture;
import app.glutil.GlUtil;
import app.video.editor.AppState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FilterRenderer {
    public int program;
    public int positionAttr;
    public int texCoordAttr;
    public int inputTextureLoc;
    public int sliderValueLoc;
    public int timeLoc;
    public int slider2Loc;
    public int slider3Loc;
    public int frameHeightLoc;
    public int frameWidthLoc;
    public int aspectRatioLoc;
    public BlitPass rotateFrame;
    public BlitPass rotateFrameInverse;
    public GlTexture rotatedTexture;
    public GlTexture frameTexture = null;
    public boolean rotated = false;
    /**
     * 32 bytes hold 8 floats, two per corner of the four-vertex quad.
     */
    public final FloatBuffer positionBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    public final FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public FilterRenderer(boolean rotated) {
        // Corners run bottom-left, bottom-right, top-left, top-right so a four-vertex triangle
        // strip covers clip space; position(0) rewinds so GL reads from the first float.
        this.positionBuffer.put(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f}).position(0);
        this.texCoordBuffer.put(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f}).position(0);
        initLocations();
        this.rotated = rotated;
        // With no rotation request, or a rotation that keeps the frame's axes, the passes and
        // textures stay null and render takes only the direct path.
        if (!rotated || AppState.instance.rotation % 180 == 0) {
            return;
        }
        this.rotateFrame = new BlitPass(AppState.instance.rotation);
        this.rotateFrameInverse = new BlitPass((360 - AppState.instance.rotation) % 360);
        this.rotateFrame.init(AdUtils.createFilterForType(1));
        this.rotateFrameInverse.init(AdUtils.createFilterForType(1));
        RenderSettings renderSettings = RenderSettings.instance;
        this.frameTexture = GlTexture.create(renderSettings.outputWidth, renderSettings.outputHeight);
        this.rotatedTexture = GlTexture.create(renderSettings.outputWidth, renderSettings.outputHeight);
    }

    public final void initLocations() {
        float intensity = FilterAssets.intensity;
        // The uniform locations below belong to this program, so they are fetched again whenever
        // it is rebuilt.
        this.program = GlUtil.createProgram("attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 textureCoordinate;\nvoid main() {\n  gl_Position =  aPosition;\n  textureCoordinate = aTextureCoord.xy;\n}\n", FilterAssets.regularEffectSource);
        this.positionAttr = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.texCoordAttr = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
        this.inputTextureLoc = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
        this.sliderValueLoc = GLES20.glGetUniformLocation(this.program, "sliderValue");
        this.timeLoc = GLES20.glGetUniformLocation(this.program, "iGlobalTime");
        this.slider2Loc = GLES20.glGetUniformLocation(this.program, "sliderValue2");
        this.slider3Loc = GLES20.glGetUniformLocation(this.program, "sliderValue3");
        this.frameHeightLoc = GLES20.glGetUniformLocation(this.program, "frameHeight");
        this.frameWidthLoc = GLES20.glGetUniformLocation(this.program, "frameWidth");
        this.aspectRatioLoc = GLES20.glGetUniformLocation(this.program, "aspectRatio");
    }

    public final void render(GlTexture texture, int framebuffer, int time) {
        // The flag is read and cleared together, so a set flag causes one rebuild here, deleting
        // the old program first.
        boolean reload = FilterAssets.ready;
        FilterAssets.ready = false;
        if (reload) {
            GLES20.glDeleteProgram(this.program);
            initLocations();
        }
        GlTexture frameTexture = this.frameTexture;
        // This branch uses rotateFrame and frameTexture from the constructor, so it requires the
        // rotation condition to match what the constructor saw.
        if (this.rotated && AppState.instance.rotation % 180 != 0) {
            this.rotateFrame.draw(new DrawTask(texture), frameTexture.framebufferIds[0]);
        }
        GlTexture rotatedTexture = this.rotatedTexture;
        if (!this.rotated || AppState.instance.rotation % 180 == 0) {
            GLES20.glBindFramebuffer(36160, framebuffer);
        } else {
            GLES20.glBindFramebuffer(36160, rotatedTexture.framebufferIds[0]);
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16384);
        // Blending is off so the filter output replaces the cleared target instead of mixing with
        // it.
        GLES20.glDisable(3042);
        GLES20.glUseProgram(this.program);
        GLES20.glActiveTexture(33984);
        if (!this.rotated || AppState.instance.rotation % 180 == 0) {
            GLES20.glBindTexture(3553, texture.textureIds[0]);
        } else {
            GLES20.glBindTexture(3553, frameTexture.textureIds[0]);
        }
        GLES20.glUniform1i(this.inputTextureLoc, 0);
        float intensity = FilterAssets.intensity;
        GLES20.glUniform1f(this.sliderValueLoc, intensity);
        // The second and third sliders are pinned to the midpoint 0.5; only the first follows
        // FilterAssets.intensity.
        GLES20.glUniform1f(this.slider2Loc, 0.5f);
        GLES20.glUniform1f(this.slider3Loc, 0.5f);
        GLES20.glUniform1f(this.timeLoc, time);
        // Aspect ratio and frame size come from the input texture even on the rotated path; a
        // 1920x1080 input gives about 1.778.
        GLES20.glUniform1f(this.aspectRatioLoc, (float) texture.width / texture.height);
        GLES20.glUniform1f(this.frameHeightLoc, texture.height);
        GLES20.glUniform1f(this.frameWidthLoc, texture.width);
        GLES20.glVertexAttribPointer(this.positionAttr, 2, 5126, false, 0, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(this.positionAttr);
        GLES20.glVertexAttribPointer(this.texCoordAttr, 2, 5126, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordAttr);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionAttr);
        GLES20.glDisableVertexAttribArray(this.texCoordAttr);
        GLES20.glDisable(3042);
        if (!this.rotated || AppState.instance.rotation % 180 == 0) {
            return;
        }
        // Last step of the rotated path: turns the filtered image back to the input orientation
        // while writing into the caller's framebuffer.
        this.rotateFrameInverse.draw(new DrawTask(rotatedTexture), framebuffer);
    }
}
