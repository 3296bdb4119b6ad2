package app.export.ui;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import continuation.Continuation;
import functions.ComposeFunction2;
import lang.KotlinUnit;
import scope.CoroutineScope;
import util.MathUtils;
import intrinsics.CoroutineSingletons;
import coroutines.SuspendLambda;

/**
 * Loads the first frame and its width/height ratio for the preview.
 */
public final class VideoAspectRatioLoader extends SuspendLambda implements ComposeFunction2 {
    public final String path;

    public VideoAspectRatioLoader(String path, Continuation eVar) {
        super(2, eVar);
        this.path = path;
    }

    public final Continuation create(Object obj, Continuation eVar) {
        return new VideoAspectRatioLoader(path, eVar);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((VideoAspectRatioLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(KotlinUnit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        MathUtils.throwOnFailure(obj);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        VideoPreview videoPreview;

        try {
            mediaMetadataRetriever.setDataSource(path);
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0);

            Float floatWidth = null;
            if(frameAtTime != null) {
                // Zero-sized frames are rejected so the ratio never divides by zero.
                Bitmap frameBitmap = frameAtTime.getWidth() > 0 && frameAtTime.getHeight() > 0 ? frameAtTime : null;
                if(frameBitmap != null) {
                    floatWidth = new Float((float) frameBitmap.getWidth() / frameBitmap.getHeight());
                }
            }
            // Falls back to 0.5625, which is 9/16, when no usable frame exists, for example when
            // width 1080 and height 1920 are unavailable.
            videoPreview = new VideoPreview(frameAtTime, floatWidth != null ? floatWidth : 0.5625f);
        } catch (Exception e) {
            // On failure the default-constructed preview is returned instead of throwing.
            videoPreview = new VideoPreview();
        } finally {
            mediaMetadataRetriever.release();
        }
        return videoPreview;
    }
}
