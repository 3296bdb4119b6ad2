/*
 * Reads one frame from the video at path as a coroutine body. invoke builds a fresh instance
 * through create and runs invokeSuspend, which opens a MediaMetadataRetriever on the path and
 * returns the frame at time 0.
 */
package app.compose;

import A8.n_2;

import M7.b_2;

import T9.D_2;

import android.media.MediaMetadataRetriever;

import n8.B_2;

import s8.a_2;

import t8.i_2;

public final class VideoFrameLoader
extends i_2 implements
                             n_2 {

    public 
    final 
    String path;


    public VideoFrameLoader(String str, r8.e eVar) {
        super(2, eVar);
        this.path=str;
    }
public final r8.e create(Object obj, r8.e eVar) {
    // create carries path into the new instance, so each run reads the same file with its own
    // continuation.
    return new VideoFrameLoader(path, eVar);
}
public final Object invoke(Object obj, Object obj2) {
 
    return ((VideoFrameLoader)create((D_2) obj, (r8.e) obj2)).invokeSuspend(B_2.a);
}

public final Object invokeSuspend(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        b_2.K(obj);
        MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            localMediaMetadataRetriever.setDataSource(this.path);
            // first frame of the video; null when it can't be read
            return localMediaMetadataRetriever.getFrameAtTime(0L, 3);
        }
        catch (Exception localException) {
            return null;
        } finally {
            // release runs on both the return path and the exception path, after getFrameAtTime
            // has produced its value.
            localMediaMetadataRetriever.release();
        }
}
}
