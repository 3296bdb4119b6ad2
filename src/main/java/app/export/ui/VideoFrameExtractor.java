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
 * Returns a first-frame Bitmap for path, or null on failure.
 */
public final class VideoFrameExtractor extends SuspendLambda implements ComposeFunction2 {
    public final String path;

    public VideoFrameExtractor(String path, Continuation eVar) {
        super(2, eVar);
        this.path = path;
    }

    public final Continuation create(Object obj, Continuation eVar) {
        return new VideoFrameExtractor(path, eVar);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((VideoFrameExtractor) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(KotlinUnit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        MathUtils.throwOnFailure(obj);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            // Option 3 asks for the frame closest to time 0. If it yields none, the default frame
            // is tried.
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(0, 3);
            if (frameAtTime == null) {
                frameAtTime = mediaMetadataRetriever.getFrameAtTime();
            }
            return frameAtTime;
        } catch (Exception e) {
            return null;
        } finally {
            // Releases the retriever on every path, including the early returns.
            mediaMetadataRetriever.release();
        }
    }
}
