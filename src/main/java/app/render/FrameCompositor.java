package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.adsutil.AdUtils;
import app.draw.DrawTask;
import app.gl.GlTexture;
import app.gl.filter.BlitPass;
import app.gl.filter.BlurPass;
import app.glutil.GlUtil;
import app.ui.AspectRatio;
import app.ui.RenderSettings;
import app.video.editor.AppState;

/**
 * Draws the edited frame onto the canvas: the target (the encoder's surface when made for the
 * export, at the size the exporter published in RenderSettings; else the preview, at
 * AppState's preview size) has the canvas's ratio, and the frame, which fills its texture, is
 * drawn back at the video's own ratio (AspectRatio.computeVideoRatio), as large as fits, centred
 * on the canvas the editor's canvas panel chose (RenderSettings): its colour, gradient or pattern
 * image while active, else the frame blurred at opacity %, each covering the canvas at its own
 * ratio. Made and drawn on the current GL context.
 */
public final class FrameCompositor {
    public final boolean forExport;
    private final BlitPass copy = new BlitPass(0);
    private final BlurPass blur = new BlurPass();
    private Bitmap overlay;
    private GlTexture overlayTexture;
    private GlTexture blurred;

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
        RenderSettings settings = RenderSettings.instance;
        boolean canvas = frameWidth < width || frameHeight < height;
        boolean image = canvas && settings.active && settings.overlay != null;
        if (image && settings.overlay != overlay) {
            release(overlayTexture);
            overlay = settings.overlay;
            overlayTexture = GlTexture.create(overlay.getWidth(), overlay.getHeight());
            GlUtil.uploadTexture(overlay, overlayTexture.textureIds[0]);
        }
        GlTexture fill = image ? overlayTexture : frame;
        if (canvas && !image && settings.opacity > 0) {
            // The blur goes across into a texture of the frame's size, then down onto the canvas.
            if (blurred == null || blurred.width != frame.width || blurred.height != frame.height) {
                release(blurred);
                blurred = GlTexture.create(frame.width, frame.height);
            }
            GLES20.glViewport(0, 0, frame.width, frame.height);
            blur.stepX = 1.0f / frame.width;
            blur.stepY = 0.0f;
            blur.level = settings.opacity;
            blur.draw(new DrawTask(frame), blurred.framebufferIds[0]);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (canvas) {
            // The fill covers the canvas at its own ratio (the frame's is the video's), cut at the sides.
            double fillRatio = image ? (double) fill.width / fill.height : videoRatio;
            int fillWidth = Math.max(width, (int) Math.round(height * fillRatio));
            int fillHeight = Math.max(height, (int) Math.round(width / fillRatio));
            GLES20.glViewport((width - fillWidth) / 2, (height - fillHeight) / 2, fillWidth, fillHeight);
            if (image || settings.opacity <= 0) {
                copy.draw(new DrawTask(fill), framebuffer);
            } else {
                blur.stepX = 0.0f;
                blur.stepY = 1.0f / frame.height;
                blur.draw(new DrawTask(blurred), framebuffer);
            }
        }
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
        blur.release();
        release(overlayTexture);
        release(blurred);
    }

    private static void release(GlTexture texture) {
        if (texture != null) {
            texture.release();
        }
    }
}
