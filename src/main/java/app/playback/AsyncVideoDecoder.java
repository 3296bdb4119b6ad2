/*
 * Decodes one video track with MediaCodec in asynchronous mode onto the surface of a FrameRenderer
 * and hands the frames to the GL side as textures. Two queues share a pool of GlTexture objects:
 * inputQueue holds free textures and outputQueue holds decoded ones, both moved under queueLock,
 * and feedBuffer takes the oldest decoded texture, draws it through an EffectFilter and returns it
 * as free. The constructor reads metadata, sizes the output and builds a frame-skip mask;
 * renderTarget must be assigned before startDecoder, which reads its surface. stopDecoder and
 * resume flush and restart the codec under flushLock, seek and resetClock keep timeOffset equal to
 * startTime minus seekOffset, and doRelease tears everything down. When created with the downscale
 * flag, segment reads a rendered frame back and writes an ML segmentation mask into it.
 */
package app.playback;

import app.ui.EffectFilter;
import app.ui.SegmentationHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import app.media.VideoItem;
import app.probe.AudioInfoProvider;
import app.probe.ImageSize;
import app.video.editor.AppState;
import app.gl.GlContext;
import app.gl.GlTexture;
import app.gl.FrameRenderer;

import app.codec.CodecSelector;

import ui.handler.MessageHandler;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;

public final class AsyncVideoDecoder extends VideoItem {
    /**
     * Parses the string as a Uri and passes false for both flags, so looping stays off and no
     * segmentation analyzer, read buffer or bitmap is made; segment cannot be used on such an
     * instance.
     */
    public AsyncVideoDecoder(AppCompatActivity appCompatActivity, String str) {
        this(appCompatActivity, Uri.parse(str), false, false);
    }

    /**
     * Reads the flags and queue sizes without taking queueLock or flushLock, so the text is only a
     * loose snapshot for logging.
     */
    public final String debug() {
        return "dead=" + this.dead + " flushed=" + this.flushed + " decoder=" + (this.decoder == null ? "NULL" : "alive") + " inputDone=" + this.inputDone + " outputDone=" + this.outputDone + " totalDecodedFrames=" + this.totalDecodedFrames + " outQ=" + this.outputQueue.size() + " inQ=" + this.inputQueue.size();
    }

    // Hands every queued output texture back to the free input queue
    public final void requeueOutputBuffers() {
        // doRelease already holds queueLock when it calls this; Java monitors are reentrant, so
        // the nested entry does not block. The processedFrames set is swapped for an empty one as
        // well.
        synchronized(queueLock) {
            processedFrames = new HashSet<>();
            while (this.outputQueue.size() > 0) {
                GlTexture dequeueInputBuffer = (GlTexture) this.outputQueue.poll();
                this.inputQueue.add(dequeueInputBuffer);
            }
            // Wakes any thread waiting on queueLock, since free textures may now be available.
            queueLock.notifyAll();
        }
    }

    public final void releaseAllBuffers() {
        // Runs under the shared GL lock; doRelease first makes the render target's context current
        // so the releases act on that context. Both queues end empty, so the released GlTexture
        // objects are gone from the pool.
        synchronized(GlContext.instance.lock) {

            this.inputQueue.size();
            this.outputQueue.size();

            while (this.inputQueue.size() > 0) {
                GlTexture dequeueInputBuffer = (GlTexture) this.inputQueue.poll();
                dequeueInputBuffer.release();
            }

            while (this.outputQueue.size() > 0) {
                GlTexture dequeueInputBuffer = (GlTexture) this.outputQueue.poll();
                dequeueInputBuffer.release();
            }

        }
    }

    /**
     * Usable only on an instance built with use420spNV21 set, since segmenter, readBuffer and
     * frameBitmap are created only then, and only after renderTarget is assigned. glReadPixels
     * reads whatever framebuffer is bound in the current GL context, not the renderedFrame texture
     * itself, so the frame must already be drawn there.
     */
    public final void segment(GlTexture renderedFrame) {
        int width = this.width;
        int height = this.height;
        frameBitmap.getWidth();
        frameBitmap.getHeight();

        // Read the rendered frame back from the GPU
        final long clock1 = System.currentTimeMillis();
        // Rewinding before and after puts the buffer position at zero, so glReadPixels fills it
        // from the start and copyPixelsFromBuffer reads it from the start; readBuffer holds
        // computedWidth times computedHeight times 4 bytes, the same byte count as the ARGB_8888
        // bitmap after any rotation swap.
        try {
            ((Buffer) readBuffer).rewind();
            synchronized (GlContext.instance.lock) {
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, readBuffer);
            }
            ((Buffer) readBuffer).rewind();
            frameBitmap.copyPixelsFromBuffer(readBuffer);
        } catch (Exception e) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        final long clock2 = System.currentTimeMillis();

        try {
            // Then do the segmentation
            final long clock3 = System.currentTimeMillis();
            final long clock4 = System.currentTimeMillis();
            final long clock5 = System.currentTimeMillis();
            // analyseFrame runs synchronously and returns results keyed by index; get(0) takes the
            // entry at key 0, and if it is absent the NullPointerException that follows is caught
            // below and only printed.
            MLFrame frame = MLFrame.fromBitmap(frameBitmap);
            MLImageSegmentation res = segmenter.analyzer.analyseFrame(frame).get(0);
            Bitmap maskBitmap = res.grayscale;
            // With no grayscale mask a blank bitmap of the frame size is written instead, so the
            // texture is still overwritten.
            if(maskBitmap == null)
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final long clock6 = System.currentTimeMillis();
            final long clock7 = System.currentTimeMillis();

            // Upload the mask into the rendered frame's texture
            FrameRenderer target = renderTarget;
            // Held under the GL lock because the upload uses the shared context through the
            // target's EGL core.
            synchronized (GlContext.instance.lock) {
                target.textureWriter.substitute(target.eglCore, renderedFrame, maskBitmap);
            }
            final long clock8 = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 1 means no frame was ready, 2 that out now holds a new frame whose presentation time
     * is in timeIfVideo, and 3 that the queue is empty and outputDone is set. Locks nest as
     * queueLock then the GL lock, the same order doRelease uses through releaseAllBuffers; keeping
     * that order stops the two from blocking each other.
     */
    public final DecodeStatus feedBuffer(EffectFilter ef, GlTexture out) {
        DecodeStatus ds;
        final long clock1 = System.currentTimeMillis();
        synchronized (this.queueLock) {
            ds = new DecodeStatus();
            ds.status = 1; // in progress
            ds.timeIfVideo = 0;

            boolean notify = false;
            if (this.outputQueue.size() == 0) {
                // Example: after doRelease empties outputQueue and sets outputDone, every later
                // call returns 3.
                if (this.outputDone) {
                    ds.status = 3; // end of video
                }
            } else {
                synchronized (GlContext.instance.lock) {
                    // The oldest decoded texture is drawn into out's first texture id and then
                    // goes straight back to the free queue, so the decoder can refill it.
                    GlTexture glInput = (GlTexture) this.outputQueue.poll();
                    ef.drawTexture(out.textureIds[0], glInput);
                    ds.status = 2; // new frame, refresh UI
                    ds.timeIfVideo = glInput.presentationTime;

                    this.inputQueue.add(glInput);
                    // frameStep is 1 once the constructor ends, so any returned texture brings the
                    // size to at least 1 and triggers the wake-up.
                    notify = this.inputQueue.size() >= this.frameStep;
                }
            }
            // notifyAll runs after the GL lock is dropped but still inside queueLock, as
            // Object.notifyAll requires.
            if (notify) {
                queueLock.notifyAll();
            }
            final long clock2 = System.currentTimeMillis();
        }

        return ds;
    }

    /**
     * Order matters: stopRequested is set and decoded textures are recycled first so a waiting
     * producer wakes; then the codec is flushed and the thread sleeps 50 ms, giving the decode
     * thread time to handle the flush before the codec is stopped; only then are the thread,
     * codec, textures and extractor released. outputDone is set so feedBuffer reports 3
     * afterwards.
     */
    public final void doRelease() {
        final long clock1 = System.currentTimeMillis();
        synchronized (queueLock) {
            this.stopRequested = true;
            requeueOutputBuffers();
        }
        // stopDecoder does nothing if flushed is already set, for example after a failed start.
        if (this.decoder != null) {
            stopDecoder();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        synchronized (queueLock) {
            this.outputDone = true;
            // quitSafely lets messages already due run and then ends the looper, so codec
            // callbacks posted before this point may still run.
            if(decodeThread != null) decodeThread.quitSafely();
            if (this.decoder != null) {
                try {
                    // stop throws if the codec is in an error or released state; the exception is
                    // ignored so release still runs.
                    this.decoder.stop();
                } catch (Exception ignored) {
                }
                this.decoder.release();
                this.decoder = null;
            }

            if (this.renderTarget != null) {
                try {
                    // The context must be current for the texture deletes in releaseAllBuffers; if
                    // makeCurrent fails the error is printed and release goes on anyway.
                    this.renderTarget.makeCurrent();
                } catch (RuntimeException rte) {
                    rte.printStackTrace();
                }
                releaseAllBuffers();
                this.renderTarget.release();
                this.renderTarget = null;
            }


            // extractor is released under its own lock, so code that holds extractorLock never
            // sees it half released.
            synchronized (extractorLock) {
                if (this.extractor != null) {
                    this.extractor.release();
                    this.extractor = null;
                }
            }

            this.frameBuffer = null;
        }
        final long clock2 = System.currentTimeMillis();
    }

    /**
     * Runs at most once per flush under flushLock: flushed is set before the flush is tried and
     * stays set even if it throws, so a second call returns at once until resume clears it. With
     * the plain Handler that startDecoder creates, the else branch runs, flushing the codec on the
     * caller's thread and dropping everything still queued on the decode thread; a MessageHandler
     * instead gets message 1. A null decoder gives a NullPointerException that is only printed.
     */
    public final void stopDecoder() {
        synchronized (this.flushLock) {
            if (this.flushed)
                return;
            this.flushed = true;

            try {
                if (this.handler instanceof MessageHandler)
                    ((MessageHandler)this.handler).sendEmptyMessage(1);
                else {
                    this.decoder.flush();
                    this.handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getLocalizedMessage();
            }
        }
    }

    /**
     * Requires renderTarget to be set, since its surface is the codec's output, and a non-negative
     * videoTrackIndex. The thread name uses the current static instanceCount, which matches this
     * object's number only if no later instance was constructed. outputDone and inputDone are
     * cleared so feedBuffer stops reporting end of video.
     */
    public final void startDecoder() {
        if (this.videoTrackIndex < 0) {
            throw new RuntimeException("No video track found in URI provided");
        }
        this.dead = false;
        this.decodeThread = new HandlerThread("VideoDecoderThread-" + Integer.toString(instanceCount));
        this.decodeThread.start();
        DecoderCallback callback = new DecoderCallback(this);
        String mime = this.format.getString(MediaFormat.KEY_MIME);
        this.outputDone = false;
        this.inputDone = false;

        // probe whether the preferred decoder accepts this format on our surface
        MediaFormat probeFormat = this.format;
        // A throwaway codec from findCodec with third argument true is configured on the real
        // surface; success or failure only sets configurable, which then steers the real choice,
        // and the probe is always released. A null result from findCodec also lands in the catch,
        // as a NullPointerException.
        Surface surface = this.renderTarget.surface;
        MediaCodec probe = null;
        boolean configurable;
        try {
            MediaCodecInfo probeInfo = CodecSelector.findCodec(probeFormat.getString(MediaFormat.KEY_MIME), false, true);
            probeInfo.getName();
            probe = MediaCodec.createByCodecName(probeInfo.getName());
            probe.configure(probeFormat, surface, null, 0);
            configurable = true;
        } catch (Exception e) {
            e.printStackTrace();
            configurable = false;
        } finally {
            if (probe != null) {
                probe.release();
            }
        }

        // If findCodec returns null, info.getName() below throws NullPointerException, which is
        // rethrown with info in its message; an IOException from creation becomes a
        // RuntimeException. Either way decoder is left null.
        MediaCodecInfo info = CodecSelector.findCodec(mime, false, configurable);
        if (info != null) {
            info.getName();
        }
        // Codec callbacks are delivered on the decode thread through this handler.
        this.handler = new Handler(this.decodeThread.getLooper());
        boolean started;
        try {
            this.decoder = MediaCodec.createByCodecName(info.getName());
            this.decoder.getName();
            started = false;
        } catch (IOException e) {
            this.decoder = null;
            throw new RuntimeException("Failed to create decoder instance!");
        } catch (NullPointerException e) {
            this.decoder = null;
            throw new NullPointerException("mediacodecinfo.getname() failed " + info);
        }
        try {
            // The callback is set before configure so MediaCodec runs in asynchronous mode; any
            // failure here leaves started false and falls through to the software search.
            this.decoder.setCallback(callback, this.handler);
            this.decoder.configure(this.format, this.renderTarget.surface, null, 0);
            this.decoder.start();
            started = true;
            this.decoder.getName();
        } catch (Exception e) {
            if (e instanceof MediaCodec.CodecException) {
                MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
                ce.getDiagnosticInfo();
                ce.isTransient();
                ce.isRecoverable();
            }
        }

        if (!started) {
            // fall back to a software decoder
            try {
                this.decoder.release();
            } catch (Exception e) {
            }
            this.decoder = null;
            MediaCodecInfo fallback = null;
            // Takes the first decoder in MediaCodecList order whose name has one of the listed
            // software prefixes or contains .sw., does not end in .secure, and lists the mime type
            // ignoring case; the label lets break leave both loops at once.
            search:
            for (MediaCodecInfo candidate : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (candidate.isEncoder())
                    continue;
                String name = candidate.getName();
                if ((name.startsWith("OMX.google.") || name.startsWith("c2.android.") || name.contains(".sw."))
                        && !name.endsWith(".secure")) {
                    for (String type : candidate.getSupportedTypes()) {
                        if (type.equalsIgnoreCase(mime)) {
                            fallback = candidate;
                            break search;
                        }
                    }
                }
            }
            if (fallback != null) {
                try {
                    // The fallback is set up the same way; if any step throws it is released and
                    // decoder stays null.
                    this.decoder = MediaCodec.createByCodecName(fallback.getName());
                    this.decoder.setCallback(callback, this.handler);
                    this.decoder.configure(this.format, this.renderTarget.surface, null, 0);
                    this.decoder.start();
                    started = true;
                    fallback.getName();
                } catch (Exception e) {
                    try {
                        if (this.decoder != null)
                            this.decoder.release();
                    } catch (Exception ignored) {
                    }
                    this.decoder = null;
                }
            }
        }

        // With no started codec, flushed makes stopDecoder a no-op and dead marks the instance;
        // resume would then call start on a null decoder, catch the NullPointerException and
        // return false.
        if (!started) {
            this.flushed = true;
            this.dead = true;
        }
        final long clock1 = System.currentTimeMillis();
        try {
            // Errors here, including a null decoder, are ignored so logging never fails the start.
            CodecSelector.logCodecCapabilities(this.decoder, this.format.getString(MediaFormat.KEY_MIME));
        } catch (Exception e) {
        }
    }

    /**
     * Keeps timeOffset equal to startTime minus seekOffset: start 10,000,000 with seekOffset
     * 2,000,000 gives 8,000,000.
     */
    public final void resetClock(long start) {
        this.startTime = start;
        this.timeOffset = this.startTime - this.seekOffset;
    }

    /**
     * Uses a private MediaExtractor, released in finally, so neither this.extractor nor the codec
     * is touched. It seeks to the last sync sample at or before the target and steps forward to
     * the first sample at or after it; a later sample's time goes into pendingSeekTime, while an
     * exact hit, stream end or an error leaves -1. Example: target 1,500,000 with samples at
     * 1,466,666 and 1,500,033 gives 1,500,033.
     */
    public final void seek(long time) {
        this.seekOffset = time;
        this.timeOffset = this.startTime - this.seekOffset;
        this.pendingSeekTime = -1L;

        MediaExtractor mediaExtractor = new MediaExtractor();

        try {
            mediaExtractor.setDataSource((Context) context, (Uri) uri, null);

            mediaExtractor.selectTrack(videoTrackIndex);

            mediaExtractor.seekTo(this.seekOffset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            while (true) {
                long sampleTime = mediaExtractor.getSampleTime();
                if (sampleTime == -1)
                    break;
                if (sampleTime >= this.seekOffset) {
                    if (sampleTime != this.seekOffset)
                        this.pendingSeekTime = sampleTime;
                    break;
                }
                mediaExtractor.advance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
        }
    }

    /**
     * Returns true when nothing was flushed or the codec restarted; a flushed asynchronous
     * MediaCodec needs start again before it delivers callbacks. If start throws
     * IllegalStateException, or NullPointerException when decoder is null, flushed is set back so
     * a later stopDecoder still does nothing, and false is returned.
     */
    public final boolean resume() {
        synchronized (this.flushLock) {
            if (this.timestamps.size() > 0) {
                Long last = (Long)this.timestamps.getLast();
            }
            if (this.flushed) {
                this.flushed = false;
                this.outputDone = false;
                this.inputDone = false;

                try {
                    this.decoder.start();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                    // The MediaCodec is invalid to use. Skip this frame.
                    this.flushed = true;
                    return false;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    this.flushed = true;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The segmented flag only sets looping; use420spNV21 sets downscale, caps the size and builds
     * the segmentation analyzer and buffers. Metadata is looked up by the uri path, and null
     * metadata throws. instanceCount is bumped before tag is built, so tags count from 1.
     */
    public AsyncVideoDecoder(Context context, Uri uri, boolean segmented, boolean use420spNV21) {
        super(context, uri);

        this.downscale = false;

        instanceCount++;
        this.tag = "VideoItemAsync-" + Integer.toString(instanceCount);

        this.looping = segmented;

        this.downscale = use420spNV21;
        boolean onMainThread = Thread.currentThread().equals(Looper.getMainLooper().getThread());
        final long clock1 = System.currentTimeMillis();

        // grab metadata of video file
        ImageSize vmd = AudioInfoProvider.instance.getInfo(((Uri) this.uri).getPath());
        if (vmd != null) {
            this.rotation = vmd.rotation;
            this.videoTrackIndex = vmd.trackIndex;
            MediaFormat format = vmd.format;
            Objects.toString(format);

            int origWidth = vmd.width;
            int origHeight = vmd.height;

            int computedWidth = origWidth;
            int computedHeight = origHeight;

            // Caps the longer side at 480 keeping aspect with integer division: 1920x1080 becomes
            // 480x270, and 854x480 gives 480x269, which the even rounding below turns into
            // 480x270.
            if(use420spNV21) {
                Size newDim;
                if (Math.max(origWidth, origHeight) <= 480)
                    newDim = new Size(origWidth, origHeight);
                else
                    newDim = origWidth > origHeight ? new Size(480, (origHeight*480/origWidth)) : new Size((origWidth*480/origHeight), 480);
                computedWidth = newDim.getWidth();
                computedHeight = newDim.getHeight();
            }

            // Both sizes are forced even by adding one to an odd value.
            if (computedWidth % 2 != 0)
                computedWidth++;
            if (computedHeight % 2 != 0)
                computedHeight++;

            this.width = computedWidth;
            this.height = computedHeight;

            // swap width and height for rotated video
            if (this.rotation % 180 != 0) {
                // When rotation is not a multiple of 180 the axes swap, so 480x270 becomes width
                // 270 and height 480; computedWidth and computedHeight keep the unswapped sizes.
                this.width = computedHeight;
                this.height = computedWidth;
            }


            if(use420spNV21) {
                // initialise model
                SegmentationHolder holder = new SegmentationHolder();
                // The analyzer is created once here and reused by every segment call. readBuffer
                // takes 4 bytes per RGBA pixel, so 480x270 needs 518,400 bytes; frameBitmap uses
                // the possibly swapped width and height with the same pixel count.
                MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                        .setExact(false)
                        .setAnalyzerType(0)
                        .setScene(3)
                        .create();
                holder.analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
                segmenter = holder;
                readBuffer = ByteBuffer.allocateDirect(computedWidth * computedHeight * 4);
                frameBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            }

            // timeOffset holds the duration until the clock fields are reset below, and
            // initialOffset keeps that duration.
            this.timeOffset = vmd.durationUs;
            // The first video of an edit gives the timeline its length.
            AppState as = AppState.instance;
            if(as.speedRanges == null) as.initTimeline(timeOffset);
            this.initialOffset = this.timeOffset;
            // pendingSeekTime comes from the metadata until seek is called.
            this.pendingSeekTime = vmd.seekTime; // check if we need to seek to this initial position

            this.frameRate = vmd.frameRate;

            this.targetFrameRate = 30F;

            // frameRateRatio is the relative surplus over 30 fps, or a negative shortfall: 60 fps
            // gives 1.0, and 24 fps gives -6/24 = -0.25 with frameStep ceil(0.25)+1 = 2. frameStep
            // and frameIntervalUs are set again further down.
            if (this.targetFrameRate < this.frameRate) {
                this.frameRateRatio = (this.frameRate - this.targetFrameRate) / this.targetFrameRate;
                this.frameStep = 1;
            } else {
                this.frameRateRatio = ((-1 * (this.targetFrameRate - this.frameRate)) / this.frameRate);
                this.frameStep = (int) Math.ceil(Math.abs(frameRateRatio)) + 1;
            }
            this.frameAccumulator = 0;

            this.frameIntervalUs = (long) (1000000F / this.targetFrameRate) ;

            // which frames to skip so that the source rate maps onto the target rate
            int micro = (int) this.frameRate;
            if(micro <= targetFrameRate) {
                this.frameMask = new ArrayList<>();
                for (int i = 0; i < micro; i++)
                    frameMask.add(false);
            } else {
                frameMask = new ArrayList<>();
                double skipFrames = micro - targetFrameRate;
                int realSkip = (int)targetFrameRate;
                double skipValue = (double)realSkip / skipFrames;
                double nextSkip = skipValue;
                for(int i = 1; i <= targetFrameRate; i++) {
                    frameMask.add(false);
                    if(skipFrames > 0 && Math.floor(nextSkip) == i) {
                        skipFrames--;
                        frameMask.add(true);
                        nextSkip += skipValue;
                    }
                }
            }

            // frameStep ends at 1 whatever the rate, and startTime equals timeOffset with
            // seekOffset 0, so timeOffset = startTime - seekOffset holds from the start.
            this.frameStep = 1;
            this.frameAccumulator = 0;
            this.frameIntervalUs = 0;
            this.seekOffset = 0;
            this.startTime = this.timeOffset;

            this.format = format;

            this.state = AsyncVideoDecoder.STATE_PREPARED;

            // Queues start empty, so feedBuffer reports no frame until textures are placed in
            // them; pendingIndex -1 is the same idle value resetQueues sets.
            this.inputQueue = new LinkedList<>();
            this.outputQueue = new LinkedList<>();
            this.timestamps = new LinkedList<>();
            this.pendingIndex = -1;
            this.flushToken = 1;
            this.processedFrames = new HashSet<Long>();
        } else {
            throw new RuntimeException("VideoMetadata should not be null here!");
        }
    }

    /**
     * Counts constructed instances; used in tag and in the decode thread name.
     */
    public static int instanceCount;

    public String tag = "VideoItemAsync";

    /**
     * Where the kept part starts on the speed parts' source timeline: seekOffset less the source
     * time at which the output begins (0, or a trimmed slow-motion video's kept start, where its
     * parts begin).
     */
    public final long keptOffset() {
        // Example: seekOffset 2,000,000 and a source start of 500,000 give 1,500,000.
        return this.seekOffset - AppState.instance.toSourceTime(0);
    }

    /**
     * Keeps at most the last two presentation times, each shifted back by keptOffset into stream
     * time.
     */
    public final void recordTimestamp(long time) {
        // Polling one entry when two are present before adding keeps the list at two; with
        // keptOffset 1,500,000 a time of 100,000 is stored as 1,600,000.
        synchronized (AsyncVideoDecoder.this.flushLock) {
            long backedTime = time + keptOffset();
            if (AsyncVideoDecoder.this.timestamps.size() > 1)
                AsyncVideoDecoder.this.timestamps.poll();
            AsyncVideoDecoder.this.timestamps.add(Long.valueOf(backedTime));
        }
    }

    public final void resetQueues(int flushToken) {
        // Trims timestamps to the latest entry, then under queueLock stores the new flushToken and
        // clears pendingIndex, then recycles every decoded texture. The two locks are taken one
        // after the other, never nested.
        synchronized (AsyncVideoDecoder.this.flushLock) {
            while (AsyncVideoDecoder.this.timestamps.size() > 1) {
                AsyncVideoDecoder.this.timestamps.poll();
            }
        }
        synchronized (AsyncVideoDecoder.this.queueLock) {
            this.flushToken = flushToken;
            this.pendingIndex = -1;
        }
        this.requeueOutputBuffers();
    }

    private static final int STATE_PREPARED = 2;

    public int state;

    /**
     * Set through resetQueues under queueLock, and volatile so other threads read the latest
     * token.
     */
    public volatile int flushToken;

    /**
     * -1 means no pending index; set so by the constructor and by resetQueues.
     */
    public volatile long pendingIndex;

    /**
     * Only its remainder modulo 180 is used here, to decide whether width and height swap.
     */
    public final int rotation;

    public final int videoTrackIndex;

    public float scale = 0f;

    public long lastFrameTimeUs = 0L;

    /**
     * Output size after downscaling, even rounding and the rotation swap.
     */
    public volatile int width;
    public volatile int height;

    /**
     * Cleared by doRelease.
     */
    public ByteBuffer frameBuffer;

    /*
     * Time distance between two frames
     */
    public long frameIntervalUs;
    /**
     * The constructor, resetClock and seek keep timeOffset = startTime - seekOffset.
     * pendingSeekTime is -1 when no seek is pending.
     */
    public long startTime;
    public long pendingSeekTime;
    /**
     * The video duration from metadata.
     */
    public final long initialOffset;
    public long seekOffset;
    public volatile long timeOffset;
    public final float frameRate;
    public final float targetFrameRate;
    public final float frameRateRatio;
    /**
     * 1 after construction; feedBuffer wakes waiters once inputQueue holds at least this many
     * textures.
     */
    public int frameStep;
    public float frameAccumulator;
    public final int[] alignments = new int[] { 4, 8, 12, 16 };

    /**
     * The track format from metadata; used to pick and configure the codec.
     */
    public final MediaFormat format;

    /**
     * Null before startDecoder, after a failed start and after doRelease.
     */
    public MediaCodec decoder;

    /**
     * Handler on the decode thread's looper; stopDecoder checks whether it is a MessageHandler.
     */
    public Handler handler;

    public HandlerThread decodeThread;

    /**
     * Released and cleared here only under extractorLock.
     */
    public volatile MediaExtractor extractor;

    /**
     * queueLock is held for queue moves, flushToken and pendingIndex; flushLock for flushed and
     * timestamps; extractorLock for extractor.
     */
    public final Object extractorLock = new Object();
    public final Object queueLock = new Object();
    public final Object flushLock = new Object();

    // output queue is available buffers to provide to GL thread  (sending to outputQueue sends to GL thread)
    public volatile LinkedList<GlTexture> outputQueue;

    // input queue holds free textures waiting for decoded frames
    public volatile LinkedList<GlTexture> inputQueue;

    /*
     * Used for storing presentation timestamps for each frame of video.
     */
    public volatile LinkedList<Long> timestamps;

    /**
     * When decoding is done.
     */
    public volatile boolean inputDone;
    /**
     * With outputQueue empty, outputDone makes feedBuffer return status 3; set by doRelease,
     * cleared by startDecoder and resume.
     */
    public volatile boolean outputDone;

    /**
     * Set when no codec could be started; cleared at the start of startDecoder.
     */
    public volatile boolean dead;

    /** The callback's drawer turns every frame upright by rotation, so its textures need no turn. */
    public final boolean rotationBaked = true;

    /**
     * Taken from the segmented constructor argument.
     */
    public volatile boolean looping;

    public volatile long totalDecodedFrames;

    /**
     * True from stopDecoder until resume restarts the codec, and also after a failed start.
     */
    public volatile boolean flushed;

    /**
     * One entry per source frame in a second, true entries being the extra ones inserted above 30
     * fps.
     */
    public final ArrayList<Boolean> frameMask;

    /**
     * Set by doRelease and never cleared here.
     */
    public volatile boolean stopRequested;

    /**
     * Replaced with an empty set whenever the decoded textures are recycled.
     */
    public volatile HashSet<Long> processedFrames;

    /**
     * These three exist only when use420spNV21 was passed.
     */
    public SegmentationHolder segmenter;
    public ByteBuffer readBuffer;
    public Bitmap frameBitmap;
    /**
     * Must be assigned before startDecoder; doRelease releases it and sets it null.
     */
    public FrameRenderer renderTarget;

    /**
     * Mirrors use420spNV21.
     */
    public boolean downscale;

    /** Set to 5 by AppState.buildComposition for the decoders of an export. */
    public int maxQueueSize;

    public long lastRenderTimeUs;

    // The editors' names for the clip's bounds in its file.
    public final void setStartUs(long startUs) {
        // The clip start becomes seekOffset through seek, which also recomputes timeOffset.
        seek(startUs);
    }

    public final void setEndUs(long endUs) {
        // The clip end becomes startTime, so timeOffset is end minus start: 5,000,000 and
        // 1,000,000 give a 4,000,000 length.
        resetClock(endUs);
    }
}
