// SCAFFOLD: stands for src/main/java/app/playback/AsyncVideoDecoder.java until it builds (it needs
// the off-screen renderer, the decoder callback and the segmentation stand-in); only the members
// AppState and Composition use.
package app.playback;

import android.content.Context;
import android.media.MediaExtractor;
import android.net.Uri;

import app.gl.FrameRenderer;
import app.media.VideoItem;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public final class AsyncVideoDecoder extends VideoItem {
    public int maxQueueSize;
    public final Object queueLock = new Object();
    public final Object extractorLock = new Object();
    public volatile boolean looping;
    public int rotation;
    public volatile int width;
    public volatile int height;
    public FrameRenderer renderTarget;
    public volatile LinkedList inputQueue = new LinkedList();
    public volatile boolean stopRequested;
    public volatile MediaExtractor extractor;
    public int videoTrackIndex;
    public long seekOffset;
    public volatile long timeOffset;
    public ByteBuffer frameBuffer;

    public AsyncVideoDecoder(Context context, Uri uri, boolean segmented, boolean use420spNV21) {
        super(context, uri);
        throw new RuntimeException("video decoding is not in the build yet");
    }

    public void seek(long time) {
    }

    public void resetClock(long start) {
    }

    public void doRelease() {
    }

    public void startDecoder() {
    }
}
