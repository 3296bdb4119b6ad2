package app.render;

import android.opengl.GLES20;

import app.adsutil.AdUtils;
import app.draw.DrawTask;
import app.gl.GlTexture;
import app.gl.filter.BlitPass;
import app.ui.AspectRatio;
import app.ui.RenderSettings;
import app.video.editor.AppState;

/**
 * Draws the edited frame onto the canvas: the target (the encoder's surface when made for the
 * export, at the size the exporter published in RenderSettings; else the preview, at
 * AppState's preview size) has the canvas's ratio, and the frame, which fills its texture, is
 * drawn back at the video's own ratio (AspectRatio.computeVideoRatio), as large as fits, centred
 * on black bars. Made and drawn on the current GL context.
 */
public final class FrameCompositor {
    public final boolean forExport;
    private final BlitPass copy = new BlitPass(0);

    public FrameCompositor(boolean forExport) {
        this.forExport = forExport;
        copy.init(AdUtils.createFilterForType(1));
    }

    public void compose(int framebuffer, GlTexture frame) {
        int width = forExport ? RenderSettings.instance.outputWidth : AppState.instance.previewWidth;
        int height = forExport ? RenderSettings.instance.outputHeight : AppState.instance.previewHeight;
        if (width <= 0 || height <= 0) {
            width = frame.width;
            height = frame.height;
        }
        double videoRatio = AspectRatio.computeVideoRatio();
        int frameWidth = width;
        int frameHeight = height;
        if (videoRatio > 0 && !Double.isInfinite(videoRatio)) {
            if (videoRatio > (double) width / height) {
                frameHeight = (int) Math.round(width / videoRatio);
            } else {
                frameWidth = (int) Math.round(height * videoRatio);
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport((width - frameWidth) / 2, (height - frameHeight) / 2, frameWidth, frameHeight);
        copy.draw(new DrawTask(frame), framebuffer);
        GLES20.glViewport(0, 0, width, height);
    }

    /** The preview's name for compose. */
    public void draw(int framebuffer, GlTexture frame) {
        compose(framebuffer, frame);
    }

    public void release() {
        copy.release();
    }
}
