/*
 * Exports an edited video to an MPEG-4 file. Decoded frames are drawn with OpenGL filters onto a
 * surface that feeds the video encoder, and the audio clips are mixed into PCM for an AAC encoder;
 * both encoders feed one MediaMuxer. prepareExport must run first: it fetches the decoders,
 * computes an even output size within the device encoder limits, creates the muxer and both
 * encoders, and builds the GL textures and filters on the encoder's input surface. runExport waits
 * until drainAudio and drainVideo have added both tracks and started the muxer, then loops over
 * draining, audio feeding and processFrame until all four done flags are set. Progress, stall
 * counters and timestamps live in shared fields, and releaseResources tears everything down once,
 * guarded by the cancelled flag.
 */
package app.export;

import app.render.FrameCompositor;

import app.ui.FilterRenderer;
import app.ui.FilterAssets;
import app.ui.LookupFilter;
import app.ui.EffectFilter;
import app.ui.RenderSettings;
import app.ui.AspectRatio;

import app.gl.filter.BlitPass;
import app.shader.WatermarkOverlay;

import app.filter.ui.RenderMode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLExt;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Objects;

import app.playback.AsyncVideoDecoder;
import app.playback.DecodeStatus;
import app.playback.DeviceVideoLimits;

import app.audio.AsyncAudioItem;
import app.audio.AudioChunk;
import app.codec.CodecSelector;
import app.exposure.FrameConverter;
import app.draw.DrawTask;
import app.gl.EglSurface;
import app.gl.GlContext;
import app.gl.GlTexture;
import app.mixer.AudioMixer;
import app.adsutil.AdUtils;
import app.video.editor.AppState;
import app.tasks.MultiTaskRunnable;
import app.text.DigitPadder;
import app.graphics.path.Composition;
import app.media2.EffectFrames;

public final class VideoExporter {
    /**
     * Only the shorter of its two sides is used, as the base for the output's shorter side before
     * clamping.
     */
    public final Size targetSize;
    /**
     * Combined with overlayHidden in processFrame: only when this is true and the overlay is not
     * hidden does rendering go to outputTexture's framebuffer and get the watermark composited.
     */
    public final boolean watermarkEnabled;
    /**
     * Supplies the video clips, audio resources, sample rate and duration; releaseResources nulls
     * it after releasing its resources.
     */
    public Composition mediaSource;
    public MediaMuxer muxer = null;
    /** Set once both encoder tracks have been added and the muxer has been started. */
    public volatile boolean muxerStarted = false;
    public MediaCodec videoEncoder = null;
    /**
     * Wraps the video encoder's input surface; the export's GL drawing targets it, and swapBuffers
     * hands a frame to the encoder.
     */
    public EglSurface eglSurface = null;
    public EffectFilter effect = null;
    /**
     * videoTrack stays -1 until drainVideo adds the track; prepareExport replaces the default
     * bitrate, and frameRate stays -1 until then.
     */
    public int videoTrack = -1, videoBitrate = 20000000, frameRate = -1, sampleRate;
    public String videoMime = "video/avc";
    public MediaCodec audioEncoder = null;
    /**
     * audioTrack is -1 until drainAudio adds the AAC track; the muxer starts only once both track
     * indexes differ from -1.
     */
    public int audioTrack = -1, audioSampleRate = -1;
    /**
     * Set by startExport and not cleared in this class, so the export thread is started at most
     * once per instance.
     */
    public Thread exportThread = null;
    /**
     * Runnable run on exportThread; it is given this exporter.
     */
    public final MultiTaskRunnable exportTask = new MultiTaskRunnable(this, 14);
    public final AppCompatActivity context;
    public final boolean audioEnabled_;
    public final String outputPath;
    public final AppCompatActivity host;
    public AsyncVideoDecoder mainDecoder;

    public AsyncVideoDecoder maskDecoder;
    /** Forces a software video encoder instead of the default hardware one. */
    public volatile boolean softwareEncoder = false;
    /**
     * When TRUE, frames render straight to framebuffer 0 with no watermark, and for filter type 1
     * the plain renderer is used instead of the filter chain.
     */
    public Boolean overlayHidden = Boolean.FALSE;
    /**
     * Guard for releaseResources: the first call sets it, so any later call returns at once.
     */
    public Boolean cancelled = Boolean.valueOf(false);
    /**
     * Stall bookkeeping for runExport: the last progress timestamp seen (the lower of the two
     * output PTS) and the wall-clock time it last changed.
     */
    public volatile long lastProgressUs, lastProgressTimeMs;
    public volatile int stallCount;
    /**
     * Reused for every dequeueOutputBuffer call; the drain methods zero their size for
     * codec-config buffers.
     */
    public MediaCodec.BufferInfo audioBufferInfo, videoBufferInfo_;
    /**
     * Input done means end of stream was signalled to the encoder; output done means the encoder
     * emitted its end-of-stream buffer. runExport returns only when these and both audio flags are
     * true.
     */
    public boolean videoInputDone, videoOutputDone;
    /**
     * The two output PTS are the last muxed timestamps, audioInputPosUs is the timestamp of the
     * next PCM chunk, and durationUs is the export length.
     */
    public long videoOutputPtsUs, audioInputPosUs, audioOutputPtsUs, durationUs;
    public boolean audioInputDone, audioOutputDone;
    /**
     * Created lazily at the sample rate when the first audio chunk is mixed, then reused.
     */
    public AudioMixer audioMixer;

    /**
     * Only stores the arguments; the encoders, muxer and GL objects are created later by
     * prepareExport.
     */
    public VideoExporter(AppCompatActivity context, boolean audioEnabled, String outputPath, Size size, boolean addWatermark, WatermarkCallback progressUiUpdater) {
        this.context = context;
        audioEnabled_ = audioEnabled;
        this.outputPath = outputPath;
        // The callback is kept as host and cast back to WatermarkCallback in runExport to report
        // progress, so the object must be both an AppCompatActivity and a WatermarkCallback, or
        // one of the two casts throws ClassCastException.
        host = (AppCompatActivity) progressUiUpdater;
        active=true;
        targetSize = size;
        watermarkEnabled = addWatermark;
    }



    /**
     * Releases in this order: media source resources, video encoder, audio encoder, muxer, EGL
     * surface, then GL objects. Each stop and release has its own try block, so a failure in one
     * (for example stopping a muxer that never started) does not skip the rest.
     */
    public static void releaseResources(VideoExporter m_this) {
        // Auto-unboxes the Boolean; cancelled starts FALSE, so only the first call proceeds.
        if(m_this.cancelled)
            return;

        m_this.cancelled = true;

        if (m_this.mediaSource != null) {
            m_this.mediaSource.releaseVideoResources();
            m_this.mediaSource.releaseAudioResources();
            m_this.mediaSource = null;
        }

        // For each codec, stop precedes release, and the release still runs if stop throws.
        try {
            if (m_this.videoEncoder != null) {
                m_this.videoEncoder.stop();
            }
        } catch (Exception ignored) {
        }
        try {
            if (m_this.videoEncoder != null) {
                m_this.videoEncoder.release();
            }
        } catch (Exception ignored) {
        }

        try {
            if (m_this.audioEncoder != null) {
                m_this.audioEncoder.stop();
            }
        } catch (Exception ignored) {
        }
        try {
            if (m_this.audioEncoder != null) {
                m_this.audioEncoder.release();
            }
        } catch (Exception ignored) {
        }

        try {
            if (m_this.muxer != null) {
                m_this.muxer.stop();
            }
        } catch (Exception ignored) {
        }
        try {
            if (m_this.muxer != null) {
                m_this.muxer.release();
            }
        } catch (Exception ignored) {
        }

        try {
            if(m_this.eglSurface != null) {
                m_this.eglSurface.release();
            }
        } catch (Exception ignored) {}
        // Cleared outside the try, so the field is nulled even if release threw.
        m_this.eglSurface = null;

        m_this.videoEncoder = null;
        m_this.audioEncoder = null;
        m_this.muxer = null;

        // Programs, textures and filters go last, after the encoder surface has been released.
        try {
            m_this.releaseGlResources();
        }catch (Exception ignored){}
    }

    /** Starts the export task on its own thread. */
    public final void startExport() {
        if(exportThread!=null)
            return;

        stopped = false;
        exportThread = new Thread(exportTask,"VideoExportThread");
        exportThread.start();
    }

    /**
     * Must succeed before runExport. It leaves the muxer, both encoders, the EGL surface and the
     * GL objects created, with both encoders started; failures surface as RuntimeException.
     */
    public static void prepareExport(final VideoExporter m_this) {
        // Clip 0 is the main video; clip 1 is the mask video, fetched only when the mask is
        // enabled.
        m_this.mainDecoder = m_this.mediaSource.getVideoClip(0);
        if(AppState.instance.maskEnabled) {
            m_this.maskDecoder = m_this.mediaSource.getVideoClip(1);
        }
        // A null or dead decoder fails the export here, before any muxer or encoder exists.
        if (m_this.mainDecoder == null || m_this.mainDecoder.dead) {
            throw new RuntimeException("Source video decoder failed to initialize (insufficient codec resources?)");
        }
        if (AppState.instance.maskEnabled && (m_this.maskDecoder == null || m_this.maskDecoder.dead)) {
            throw new RuntimeException("AI mask video decoder failed to initialize (insufficient codec resources?)");
        }
        final Size inputSize;
        float frameRateFloat = m_this.mainDecoder.frameRate;
        // Rounded to the nearest integer by adding 0.5 before truncating; for example 29.97 gives
        // 30.
        m_this.frameRate = (int) (com.bumptech.glide.f.p() + 0.5);
        final Size outputSize;
        // A rotation of 0 or 180 keeps the decoded width and height; 90 or 270 swaps them, so
        // inputSize has the displayed shape.
        if (m_this.mainDecoder.rotation % 180 == 0) {
            inputSize = new Size(m_this.mainDecoder.width, m_this.mainDecoder.height);
        } else {
            inputSize = new Size(m_this.mainDecoder.height, m_this.mainDecoder.width);
            // Rotated 90/270: decoded dimensions are swapped
        }
        final int inputWidth = inputSize.getWidth();
        final int inputHeight = inputSize.getHeight();
        if(!AppState.instance.filtersEnabled) {
            // Scale the shorter side to the target's shorter side, keep the dimensions even
            // and clamp them to the device limits.
            if (inputWidth > 0 && inputHeight > 0) {
                // The base is the target's shorter side; the input's shape decides which output
                // side it becomes.
                int outWidth = Math.min(m_this.targetSize.getHeight(), m_this.targetSize.getWidth());
                final DeviceVideoLimits limits = DeviceVideoLimits.instance;
                final int maxWidth = limits.encoderMaxSize.getWidth();
                final int maxHeight = limits.encoderMaxSize.getHeight();
                int outHeight;
                // Portrait or square input keeps the base as width and scales the height. Example:
                // input 480x854, target 720x1280 gives outHeight 854*720/480 = 1281, rounded up to
                // 1282. With limits 1920x1080 the height clamp then gives width 720*1080/1282 =
                // 606 and height 1080.
                if (inputWidth <= inputHeight) {
                    outHeight = inputHeight * outWidth / inputWidth;
                } else {
                    final int scaledWidth = inputWidth * outWidth / inputHeight;
                    outHeight = outWidth;
                    outWidth = scaledWidth;
                }
                if (outWidth > 0 && outHeight > 0) {
                    // Odd sides are rounded up before clamping, so the ratio barely changes; after
                    // clamping they are rounded down instead, so they cannot exceed the limits
                    // again.
                    if (outWidth % 2 != 0) {
                        outWidth++;
                    }
                    if (outHeight % 2 != 0) {
                        outHeight++;
                    }
                    // Each clamp scales the other side by the same factor to keep the aspect
                    // ratio; integer division truncates.
                    if (outWidth > maxWidth) {
                        outHeight = outHeight * maxWidth / outWidth;
                        outWidth = maxWidth;
                    }
                    if (outWidth > 0 && outHeight > 0) {
                        if (outHeight > maxHeight) {
                            outWidth = outWidth * maxHeight / outHeight;
                            outHeight = maxHeight;
                        }
                        if (outWidth % 2 != 0) {
                            outWidth--;
                        }
                        if (outHeight % 2 != 0) {
                            outHeight--;
                        }
                        // If any side is still above its limit, the output becomes the full limit
                        // size.
                        if (outWidth <= maxWidth && outHeight <= maxHeight) {
                            outputSize = new Size(outWidth, outHeight);
                        } else {
                            outputSize = new Size(maxWidth, maxHeight);
                        }
                    } else {
                        // Non-positive results give a 0x0 size, which is passed on to the encoder
                        // format as is.
                        outputSize = new Size(0, 0);
                    }
                } else {
                    outputSize = new Size(0, 0);
                }
            } else {
                outputSize = new Size(0, 0);
            }
        }else{
            // Same limits, but the shape comes from the selected aspect ratio.
            if (inputWidth > 0 && inputHeight > 0) {
                // Same base side, but the other side comes from AspectRatio: with base 1080, ratio
                // 0.5 gives 1080x2160 and ratio 2.0 gives 2160x1080.
                int outWidth = Math.min(m_this.targetSize.getHeight(), m_this.targetSize.getWidth());
                final DeviceVideoLimits limits = DeviceVideoLimits.instance;
                final int maxWidth = limits.encoderMaxSize.getWidth();
                final int maxHeight = limits.encoderMaxSize.getHeight();
                final AspectRatio ratio = AspectRatio.INSTANCE;
                int outHeight;
                if (ratio.getAspectRatio() <= 1.0) {
                    // The (int) cast truncates the product, so an inexact reciprocal can lose a
                    // pixel before the even rounding.
                    outHeight = (int) (1.0 / ratio.getAspectRatio() * outWidth);
                } else {
                    final int scaledWidth = (int) (ratio.getAspectRatio() * outWidth);
                    outHeight = outWidth;
                    outWidth = scaledWidth;
                }
                if (outWidth > 0 && outHeight > 0) {
                    if (outWidth % 2 != 0) {
                        outWidth++;
                    }
                    if (outHeight % 2 != 0) {
                        outHeight++;
                    }
                    // A 90 or 270 degree user rotation swaps the dimensions. This happens
                    // before the limit clamps, so the swapped size stays within the device limits.
                    if (AppState.instance.rotation % 180 != 0) {
                        final int swapped = outWidth;
                        outWidth = outHeight;
                        outHeight = swapped;
                    }
                    int finalWidth;
                    // Here the clamped width goes into finalWidth, while outHeight carries the
                    // rescaled height.
                    if (outWidth > maxWidth) {
                        outHeight = outHeight * maxWidth / outWidth;
                        finalWidth = maxWidth;
                    } else {
                        finalWidth = outWidth;
                    }
                    if (finalWidth > 0 && outHeight > 0) {
                        int finalHeight;
                        if (outHeight > maxHeight) {
                            finalWidth = finalWidth * maxHeight / outHeight;
                            finalHeight = maxHeight;
                        } else {
                            finalHeight = outHeight;
                        }
                        if (finalWidth % 2 != 0) {
                            finalWidth--;
                        }
                        if (finalHeight % 2 != 0) {
                            finalHeight--;
                        }
                        // Only this branch writes the final size to RenderSettings.
                        RenderSettings.instance.outputWidth = finalWidth;
                        RenderSettings.instance.outputHeight = finalHeight;
                        outputSize = new Size(finalWidth, finalHeight);
                    } else {
                        outputSize = new Size(0, 0);
                    }
                } else {
                    outputSize = new Size(0, 0);
                }
            } else {
                outputSize = new Size(0, 0);
            }
        }
        final int outputWidth = outputSize.getWidth();
        final int outputHeight = outputSize.getHeight();
        // The decoder's rotation goes to the effect filter and the watermark renderer; drainVideo
        // reads it again for the muxer orientation hint.
        final int rotDegrees = m_this.mainDecoder.rotation;
        try {
            // MediaMuxer creates the output file at outputPath; an IOException becomes a
            // RuntimeException.
            m_this.muxer = new MediaMuxer(m_this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e2) {
            throw new RuntimeException("Error creating muxer instance: " + e2.getLocalizedMessage());
        }
        // Set only when drainAudio or drainVideo has added both tracks and started the muxer.
        m_this.muxerStarted = false;
        // Pixel count times the unrounded value behind frameRate times 0.17; for example, if that
        // value were 30, 1920x1080 would give 2,073,600*30*0.17 = 10,575,360 bits per second.
        m_this.videoBitrate = (int) (long) ((outputWidth * outputHeight) * com.bumptech.glide.f.p() * 0.17);

        /**
         * Reuse the decoder's MIME when it is AVC or MPEG-4 part 2; anything else keeps
         * the AVC default.
         */
        String srcMime = null;
        if (m_this.mainDecoder.format.containsKey(MediaFormat.KEY_MIME))
            srcMime = m_this.mainDecoder.format.getString(MediaFormat.KEY_MIME);
        if (srcMime != null && (srcMime.equalsIgnoreCase("video/avc")
                || srcMime.equalsIgnoreCase("video/mp4v-es"))) {
            m_this.videoMime = srcMime;
        }
        final MediaFormat videoFormat = MediaFormat.createVideoFormat(m_this.videoMime, outputWidth, outputHeight);
        // COLOR_FormatSurface makes the encoder take frames from its input surface instead of byte
        // buffers; the I-frame interval is in seconds.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, m_this.videoBitrate);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_this.frameRate);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        // The track itself carries no rotation; the muxer gets an orientation hint instead.
        videoFormat.setInteger("rotation-degrees", 0);
        try {
            // Hardware encoder by default, a software one when softwareEncoder is set.
            MediaCodecInfo encoderInfo;
            if (m_this.softwareEncoder) {
                encoderInfo = CodecSelector.findSoftwareEncoder(m_this.videoMime);
                if (encoderInfo != null) encoderInfo.getName();
            } else {
                encoderInfo = CodecSelector.findCodec(m_this.videoMime, true, true);
            }
            // Either lookup can return null; the message records which kind was requested.
            if(encoderInfo == null){
                throw new RuntimeException("No suitable video encoder found (software="+ m_this.softwareEncoder+")");
            }
            m_this.videoEncoder = MediaCodec.createByCodecName(encoderInfo.getName());
            // The encoder must be configured before createInputSurface, and that surface must
            // exist before the GL setup below makes it current.
            m_this.videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            m_this.eglSurface = new EglSurface(m_this.videoEncoder.createInputSurface());
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Failed to create video encoder instance, " + e.getLocalizedMessage() + e.toString());
        }
        m_this.videoEncoder.getName();
        // Created once and reused by every drainVideo call.
        m_this.videoBufferInfo_ = new MediaCodec.BufferInfo();
        // Initialises the renderer for filter type 1 at the encoder surface's size; it leaves no
        // surface current, hence the makeCurrent inside the lock.
        m_this.setMode(1);
        // Holding GlContext's shared lock serialises this setup with other code that synchronises
        // on the same lock.
        synchronized (GlContext.instance.lock) {
            // Make the encoder surface current for the GL setup below.
            m_this.eglSurface.makeCurrent();
            // All working textures are created at the output size.
            m_this.outputTexture = GlTexture.create(outputWidth, outputHeight);
            m_this.blitter = new BlitPass(0);
            m_this.blitter.init(AdUtils.createFilterForType(1));
            m_this.frameTexture = GlTexture.create(outputWidth, outputHeight);
            m_this.gradedTexture = GlTexture.create(outputWidth, outputHeight);
            try {
                m_this.compositor = new FrameCompositor(true);
            } catch (Exception e4) {
                e4.toString();
            }
            m_this.glslFilter = new FilterRenderer(true);
            m_this.lookupFilter = new LookupFilter();
            // When the decoder has already applied rotation, the effect filter gets 0 so the
            // rotation is not applied twice.
            if (m_this.mainDecoder.rotationBaked) {
                m_this.effect = new EffectFilter(0);
            } else {
                m_this.effect = new EffectFilter(rotDegrees);
            }
            m_this.effect.init();
            m_this.renderer = new WatermarkRenderer(m_this.context, outputWidth, outputHeight, rotDegrees);
            m_this.renderer.createResources();
            m_this.sourceTexture = GlTexture.create(outputWidth, outputHeight);
            m_this.maskTexture = GlTexture.create(outputWidth, outputHeight);
            // A cached bitmap in CodecSelector becomes the overlay: it is rotated by the negated
            // shared angle, uploaded as a texture with nearest filtering, and watermarkPending is
            // set so processFrame draws it onto the first delivered frame. Without the bitmap,
            // watermarkPending is false and watermark stays null.
            if (CodecSelector.cachedBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(-CodecSelector.sharedInt);
                Bitmap bm = CodecSelector.cachedBitmap;
                Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                m_this.watermarkPending = true;
                GlTexture texture = new GlTexture(bitmap.getWidth(), bitmap.getHeight());
                GLES20.glGenTextures(1, texture.textureIds, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureIds[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                m_this.watermarkTexture = texture;
                WatermarkOverlay overlay = new WatermarkOverlay();
                // The overlay starts with program -1 and an array for two buffer names;
                // releaseGlResources deletes these.
                overlay.program = -1;
                overlay.buffers = new int[2];
                m_this.watermark = overlay;
                m_this.watermark.init();
                m_this.watermark.width = outputWidth;
                m_this.watermark.height = outputHeight;
            } else {
                m_this.watermarkPending = false;
            }
            m_this.converter = new FrameConverter();
            m_this.converter.setup(outputWidth, outputHeight);
            // The encoder starts only after the GL objects exist, still under the lock.
            m_this.videoEncoder.start();
        }
        // Room for 25 ms of 16-bit stereo PCM plus some slack.
        final int AUDIO_CHUNK_MS = 25;
        // The media source's readPosition serves as the sample rate for both the encoder format
        // and the PCM chunk sizes.
        m_this.sampleRate = m_this.audioSampleRate = m_this.mediaSource.readPosition;
        // Example at 44,100 Hz: 44,100*2*25/1000 = 2,205, plus 100 gives 2,305.
        final int AAC_MAX_INPUT_SIZE_BYTES = (int) (m_this.sampleRate * 2L * AUDIO_CHUNK_MS / 1000L) + 100;
        m_this.audioBufferInfo = new MediaCodec.BufferInfo();
        // Two channels, AAC-LC at 131,072 bits per second.
        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, m_this.audioSampleRate, 2);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128 * 1024);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AAC_MAX_INPUT_SIZE_BYTES);
        try {
            // There is no software fallback on this path; only an IOException is converted into
            // the RuntimeException below.
            m_this.audioEncoder = MediaCodec.createByCodecName(CodecSelector.findCodec(MediaFormat.MIMETYPE_AUDIO_AAC, true, false).getName());
            m_this.audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            m_this.audioEncoder.start();
        } catch (IOException e3) {
            throw new RuntimeException("Failed to create audio encoder instance, " + e3.getLocalizedMessage());
        }
    }

    /**
     * Runs after prepareExport. It returns once all four done flags are set, throws
     * InterruptedException when the thread is interrupted, and throws RuntimeException on
     * timeouts, stalls or unexpected codec indexes.
     */
    public static void runExport(VideoExporter m_this) throws InterruptedException {

        if (m_this.muxer == null || m_this.videoEncoder == null || m_this.audioEncoder == null) {
            throw new RuntimeException("Something went wrong, please check!");
        }
        // Resets every counter, timestamp and done flag, so the loops below start from a clean
        // state.
        m_this.muxerStarted = false;
        long sleepCounter = 0;
        m_this.stalledFrames = 0;
        m_this.maskStalledFrames = 0;
        m_this.lastProgressUs = -1;
        m_this.lastProgressTimeMs = System.currentTimeMillis();
        m_this.stallCount = 0;
        m_this.videoInputDone = false;
        m_this.videoOutputDone = false;
        m_this.videoOutputPtsUs = 0;
        m_this.audioInputDone = false;
        m_this.audioOutputDone = false;
        m_this.audioInputPosUs = 0;
        m_this.audioOutputPtsUs = 0;
        // The export length: it ends the audio feed and is the divisor of the progress percentage.
        m_this.durationUs = m_this.mediaSource.getCurrentTime();
        final int AUDIO_CHUNK_MS = 25;
        // Phase 1 waits for the audio track. Each drainAudio waits up to 10 ms, so 3000 empty
        // attempts allow roughly 30 seconds for the format change.
        while (true) {
            m_this.drainAudio();
            if (m_this.audioTrack != -1) {
                // Once the track is known, it sleeps one second and renders one frame before the
                // video phase.
                Thread.sleep(1000L);
                m_this.processFrame();
                break;
            }
            sleepCounter++;
            if (sleepCounter > 3000) {
                throw new RuntimeException("Timed out waiting for audio encoder output format");
            }
        }
        sleepCounter = 0;
        // Phase 2 makes up to 31 attempts, one second apart, rendering a frame each time, until
        // drainVideo adds the video track; because the audio track already exists, adding it also
        // starts the muxer.
        while (true) {
            m_this.drainVideo();
            if (m_this.videoTrack != -1) {
                break;
            }
            sleepCounter++;

            // Waiting for the first encoded video frame: query the decoder state each second.
            m_this.logDecoderState();

            if (sleepCounter > 30) {
                // The source/mask decoder never delivered a first frame; fail instead of waiting forever.
                throw new RuntimeException("Timed out waiting for first encoded video frame — source/mask decoder not delivering; failing save instead of hanging");
            }
            m_this.processFrame();
            Thread.sleep(1000L);
        }
        // Both tracks exist at this point, so drainVideo must have started the muxer.
        if (!m_this.muxerStarted) {
            throw new RuntimeException("Muxer should have been started by now!");
        }

        // Phase 3: each pass drains audio and video output, feeds one audio chunk, renders one
        // video frame, checks for stalls and reports progress.
        while (!Thread.currentThread().isInterrupted()) {
            if (m_this.videoInputDone && m_this.videoOutputDone && m_this.audioInputDone && m_this.audioOutputDone) {
                return;
            }
            if (!m_this.audioOutputDone) {
                m_this.drainAudio();
            }
            if (!m_this.videoOutputDone) {
                m_this.drainVideo();
            }
            if (!m_this.audioInputDone) {
                // Example at 44,100 Hz: 44,100*2*25/1000 = 2,205, used below as a count of 16-bit
                // samples.
                final int nAByteSize = (int) (m_this.sampleRate * 2L * AUDIO_CHUNK_MS / 1000L);
                // Mix the next chunk of all audio clips into one PCM buffer; the last chunk is
                // shortened to the remaining duration, and an empty chunk ends the stream.
                final int bytesPerSample = 2;
                int nRB = nAByteSize;
                // Near the end the chunk shrinks to the remaining time; once usToBytes returns 0
                // for the remainder, end of stream is queued instead.
                if (m_this.audioInputPosUs + AUDIO_CHUNK_MS * 1000L > m_this.durationUs) {
                    nRB = AsyncAudioItem.usToBytes(m_this.sampleRate, m_this.durationUs - m_this.audioInputPosUs);
                }
                while (true) {
                    // Waits up to 10 ms for an input buffer; if none is free it breaks out, and
                    // the outer loop retries after the next drain and render.
                    final int encoderInputBufferIndex = m_this.audioEncoder.dequeueInputBuffer(10 * 1000);
                    if (encoderInputBufferIndex == -1) {
                        if (!m_this.audioInputDone) break;
                        else continue;
                    } else if (encoderInputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED ||
                            encoderInputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        continue;
                    } else if (encoderInputBufferIndex < 0) {
                        // Any other negative index fails the export.
                        throw new RuntimeException(DigitPadder.pad(encoderInputBufferIndex, "Encoder input buffer index is UnRecognized!"));
                    }
                    if (nRB == 0) {
                        m_this.audioEncoder.queueInputBuffer(encoderInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        m_this.audioInputDone = true;
                        break;
                    } else {
                        ByteBuffer inputBf = m_this.audioEncoder.getInputBuffer(encoderInputBufferIndex);
                        // The chunk is capped by the buffer capacity, counted in 2-byte samples.
                        int nRSamples = Math.min(nRB, inputBf.capacity() / bytesPerSample);
                        short[] audEncodeBf = new short[nRSamples];
                        final int clipCount = ((ArrayList) m_this.mediaSource.sink).size();
                        // Give the clips up to 40 x 5 ms to have enough samples ready.
                        int Counter = 0;
                        int i = 0;
                        // Restarting from clip 0 means every clip must pass in one sweep. A failed
                        // wait does not skip the chunk; the mix below still runs with whatever the
                        // clips return.
                        while (i < clipCount) {
                            if (m_this.mediaSource.getAudioResource(i).isReady(nRSamples, m_this.audioInputPosUs)) {
                                i++;
                                continue;
                            }
                            if (Counter >= 40) {
                                break;
                            }
                            Counter++;
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                // Restores the interrupt flag, so the main loop condition ends the
                                // export with InterruptedException.
                                Thread.currentThread().interrupt();
                                break;
                            }
                            i = 0;
                        }
                        if (m_this.audioMixer == null) {
                            m_this.audioMixer = new AudioMixer(m_this.sampleRate);
                        }
                        // prepare sizes the mixer for this chunk, each clip's chunk goes to mix at
                        // gain 1, and writeTo then fills audEncodeBf before it is serialised.
                        m_this.audioMixer.prepare(nRSamples);

                        for (int j = 0; j < clipCount; j++) {
                            AsyncAudioItem item = m_this.mediaSource.getAudioResource(j);
                            AudioChunk chunk = item.read(nRSamples, m_this.audioInputPosUs);
                            m_this.audioMixer.mix(audEncodeBf, chunk.samples, chunk.size, 1f); // read applied the item's volume
                        }

                        m_this.audioMixer.writeTo(audEncodeBf);
                        final byte[] byteBuffer = new byte[nRSamples * bytesPerSample];
                        int pos = 0;
                        // Little-endian 16-bit PCM, low byte first. Example: -2 (0xFFFE) becomes
                        // 0xFE, then 0xFF.
                        for (final short sVal : audEncodeBf) {
                            byteBuffer[pos++] = (byte) (sVal & 0xFF);
                            byteBuffer[pos++] = (byte) ((sVal & 0xFF00) >> 8);
                        }
                        inputBf.position(0);
                        inputBf.put(byteBuffer);
                        final int length = nRSamples * bytesPerSample;
                        // The chunk's start position is its timestamp; the position then advances
                        // by the time bytesToUs gives for this chunk, so the next chunk follows
                        // on.
                        m_this.audioEncoder.queueInputBuffer(encoderInputBufferIndex, 0, length, m_this.audioInputPosUs, 0);
                        m_this.audioInputPosUs += (long) AsyncAudioItem.bytesToUs(nRSamples, m_this.sampleRate, 2);
                        break;
                    }
                }
            }

            if (!m_this.videoInputDone) {
                // Each pass renders at most one frame; processFrame signals end of input when the
                // main decoder returns status 3.
                m_this.processFrame();
            }

            // Stall detection: fail after six 10 s periods without any progress.
            final long wallClockNow = System.currentTimeMillis();
            // Progress is measured by the slower of the two streams.
            final long currentProgressUs = Math.min(m_this.videoOutputPtsUs, m_this.audioOutputPtsUs);
            if (currentProgressUs != m_this.lastProgressUs) {
                m_this.lastProgressUs = currentProgressUs;
                m_this.lastProgressTimeMs = wallClockNow;
            } else if (wallClockNow - m_this.lastProgressTimeMs > 10000) {
                m_this.lastProgressTimeMs = System.currentTimeMillis();
                m_this.stallCount++;
                m_this.logDecoderState();
                if (m_this.stallCount >= 6) {
                    throw new RuntimeException("Export made no progress for ~60s — failing save instead of hanging");
                }
            }
            final long totalDuration = m_this.durationUs;
            // Example: a lower PTS of 5,000,000 us in a 20,000,000 us export gives 25. The long
            // arithmetic keeps 100*PTS from overflowing; a zero duration throws
            // ArithmeticException.
            final int percent = (int) (100 * Math.min(m_this.videoOutputPtsUs, m_this.audioOutputPtsUs) / totalDuration);
            ((WatermarkCallback) m_this.host).onProgress2(percent);
        }
        // Clears the interrupt flag before the InterruptedException is thrown.
        Thread.interrupted();
        throw new InterruptedException("Interrupted export process!");
    }

    /** Stop flag, cleared when the export thread is started. */
    public volatile boolean stopped;

    public volatile boolean active;

    /** True until the overlay bitmap has been drawn on the first exported frame. */
    public boolean watermarkPending = true;

    /**
     * Copies a texture into a framebuffer; renderFrame uses it to move the source into
     * frameTexture.
     */
    public BlitPass blitter;
    public FrameCompositor compositor;
    public FilterRenderer glslFilter;
    public LookupFilter lookupFilter;
    /**
     * frameTexture and gradedTexture are the ping-pong pair of the filter chain; which one holds
     * the input depends on renderFrame's flag.
     */
    public GlTexture frameTexture;
    public GlTexture gradedTexture;
    /**
     * Target of all rendering when the watermark is enabled; the watermark renderer composites
     * into its texture.
     */
    public GlTexture outputTexture;
    /**
     * feedBuffer writes each main frame into sourceTexture and each mask frame into maskTexture.
     */
    public GlTexture sourceTexture;
    public GlTexture maskTexture;
    /**
     * Count consecutive main-decoder results with status 1 and mask results without status 2; both
     * only drive periodic logDecoderState calls.
     */
    public volatile long stalledFrames;
    public volatile long maskStalledFrames;
    /**
     * renderer composites the watermark onto every drawn frame, while watermark and
     * watermarkTexture hold the one-time overlay built from CodecSelector's bitmap.
     */
    public WatermarkRenderer renderer;
    public WatermarkOverlay watermark;
    public FrameConverter converter;
    public GlTexture watermarkTexture;




    /**
     * Handles at most one encoder output per call, waiting up to 10 ms. -1 (try again later) does
     * nothing; -2 (output format changed) adds the audio track and starts the muxer if the video
     * track exists; a buffer index is muxed and released.
     */
    public final void drainAudio() {
        final int ad = this.audioEncoder.dequeueOutputBuffer(this.audioBufferInfo, 10000);
        if (ad != -1) {
            if (ad == -2) {
                if (this.muxerStarted) {
                    throw new RuntimeException("audio format changed twice");
                }
                final MediaFormat newFormat = this.audioEncoder.getOutputFormat();
                Objects.toString(newFormat);
                this.audioTrack = this.muxer.addTrack(newFormat);
                if (this.videoTrack != -1 && this.audioTrack != -1) {
                    if (this.muxerStarted) {
                        throw new RuntimeException("Muxer started already, shouldn't happen!");
                    }
                    this.muxer.start();
                    this.muxerStarted = true;
                    return;
                }
            } else if (ad >= 0) {
                final ByteBuffer encodedBuffer = this.audioEncoder.getOutputBuffer(ad);
                // Flag 2 marks codec config data; its size is zeroed so it is not written as a
                // sample, since the muxer gets that data from the track format.
                if ((this.audioBufferInfo.flags & 2) != 0x0) {
                    this.audioBufferInfo.size = 0;
                }
                if (this.audioBufferInfo.size != 0) {
                    // Copies the whole buffer from position 0 into a heap buffer; writeSampleData
                    // then uses the offset and size from audioBufferInfo.
                    final ByteBuffer outputBuffer = ByteBuffer.allocate(encodedBuffer.capacity());
                    encodedBuffer.rewind();
                    outputBuffer.put(encodedBuffer);
                    encodedBuffer.rewind();
                    outputBuffer.flip();
                    this.muxer.writeSampleData(this.audioTrack, outputBuffer, this.audioBufferInfo);
                    this.audioOutputPtsUs = this.audioBufferInfo.presentationTimeUs;
                }
                // Every dequeued buffer is released, written or not, so the encoder can reuse it.
                this.audioEncoder.releaseOutputBuffer(ad, false);
                // Flag 4 is end of stream and marks the audio output as finished.
                if ((this.audioBufferInfo.flags & 0x4) != 0x0) {
                    this.audioOutputDone = true;
                }
            }
        }
    }

    /**
     * -1 returns, and so does a buffer index after it is muxed and released, as does any other
     * negative code. -2 before the muxer starts leaves the loop to add the track; -2 after the
     * muxer starts loops and dequeues again, so a later format change adds no track.
     */
    public final void drainVideo() {
        do {
            final int vd = this.videoEncoder.dequeueOutputBuffer(this.videoBufferInfo_, 10000);
            if (vd == -1) {
                return;
            }
            if (vd != -2) {
                if (vd >= 0) {
                    final ByteBuffer encodedBuffer = this.videoEncoder.getOutputBuffer(vd);
                    if ((this.videoBufferInfo_.flags & 0x2) != 0x0) {
                        this.videoBufferInfo_.size = 0;
                    }
                    if (this.videoBufferInfo_.size != 0) {
                        // Writes straight from the codec buffer using the offset and size in
                        // videoBufferInfo_, before releaseOutputBuffer hands the buffer back.
                        this.muxer.writeSampleData(this.videoTrack, encodedBuffer, this.videoBufferInfo_);
                        this.videoOutputPtsUs = this.videoBufferInfo_.presentationTimeUs;
                    }
                    this.videoEncoder.releaseOutputBuffer(vd, false);
                    if ((this.videoBufferInfo_.flags & 0x4) != 0x0) {
                        this.videoOutputDone = true;
                    }
                }
                return;
            }
        } while (this.muxerStarted);
        final MediaFormat newFormat = this.videoEncoder.getOutputFormat();
        Objects.toString(newFormat);

        this.videoTrack = this.muxer.addTrack(newFormat);
        // The decoder's rotation becomes a container hint, matching the rotation-degrees 0 on the
        // format; MediaMuxer accepts the hint only before start.
        this.muxer.setOrientationHint(this.mainDecoder.rotation);
        if (this.videoTrack != -1 && this.audioTrack != -1) {
            if (this.muxerStarted) {
                throw new RuntimeException("Muxer started already, shouldn't happen!");
            }
            this.muxer.start();
            this.muxerStarted = true;
        }
    }

    /**
     * b selects which texture of the pair holds the input. When false, renderedTexture is blitted
     * into frameTexture, filtered into gradedTexture, and gradedTexture is converted and composed
     * into defaultFrameBuffer. When true, the input is already in gradedTexture and
     * renderedTexture is not read; it is filtered into frameTexture, which is then composed.
     */
    public final void renderFrame(final GlTexture renderedTexture, final boolean b, final long timestamp, final int defaultFrameBuffer) {
        if (!b) {
            this.blitter.draw(new DrawTask(renderedTexture), this.frameTexture.framebufferIds[0]);
            if (FilterAssets.renderMode == RenderMode.LOOKUP) {
                this.lookupFilter.apply(this.gradedTexture.framebufferIds[0], this.frameTexture);
            }
            else if (FilterAssets.renderMode == RenderMode.GLSL) {
                // The GLSL filter receives the frame time truncated to int.
                this.glslFilter.render(this.frameTexture, this.gradedTexture.framebufferIds[0], (int) timestamp);
            }
            this.compositor.compose(defaultFrameBuffer, this.converter.convert(this.gradedTexture));
        }
        else {
            if (FilterAssets.renderMode == RenderMode.LOOKUP) {
                this.lookupFilter.apply(this.frameTexture.framebufferIds[0], this.gradedTexture);
            }
            else if (FilterAssets.renderMode == RenderMode.GLSL) {
                this.glslFilter.render(this.gradedTexture, this.frameTexture.framebufferIds[0], (int) timestamp);
            }
            this.compositor.compose(defaultFrameBuffer, this.converter.convert(this.frameTexture));
        }
    }

    /**
     * Makes the encoder surface current, pulls one frame from each decoder and switches filter
     * type when AppState calls for it. A frame is drawn and submitted only when the main decoder,
     * and the mask decoder if enabled, return status 2; status 3 from the main decoder signals end
     * of input instead.
     */
    public final void processFrame() {
        final boolean useWatermark = this.watermarkEnabled && !this.overlayHidden;
        // 0 renders straight to the encoder surface; with the watermark, rendering goes to
        // outputTexture first.
        final int defaultFrameBuffer = useWatermark ? this.outputTexture.framebufferIds[0] : 0;
        /** Switch GL context to Video Thread (this) for processing!*/
        this.eglSurface.makeCurrent();
        DecodeStatus info = mainDecoder.feedBuffer(this.effect, this.sourceTexture);
        AppState state = AppState.instance;
        DecodeStatus maskInfo = null;
        if (state.maskEnabled) {
            maskInfo = this.maskDecoder.feedBuffer(this.effect, this.maskTexture);
        }
        // The frame time plus the decoder's seek offset selects the filter type from AppState.
        int renderModeValue = state.getVolumeAt(info.timeIfVideo + this.mainDecoder.seekOffset);
        if (state.lastFilterType != renderModeValue) {
            setMode(renderModeValue);
            // setMode leaves no surface current; this frame is drawn on the encoder's surface.
            this.eglSurface.makeCurrent();
        }

        if (info.status == 2) {
            this.stalledFrames = 0;
            if (state.maskEnabled && maskInfo != null && maskInfo.status != 2) {
                this.maskStalledFrames++;
                // Logs at the 1st, 31st, 61st and so on mask miss.
                if (this.maskStalledFrames % 30 == 1) {
                    logDecoderState();
                }
            }
        } else if (info.status == 1) {
            this.stalledFrames++;
            // Logs at every 100th consecutive stall.
            if (this.stalledFrames % 100 == 0) {
                logDecoderState();
            }
        }
        if (info.status == 3) {
            this.videoEncoder.signalEndOfInputStream();
            this.videoInputDone = true;
        } else if ((!state.maskEnabled || maskInfo.status == 2) && info.status == 2) {
            // Filter types other than 1 go through EffectFrames with the mask; with filters
            // enabled, the result lands in gradedTexture and then runs through renderFrame's true
            // path.
            if (state.lastFilterType != 1) {
                final long frametimeUs = info.timeIfVideo;
                if(state.filtersEnabled) {
                    if (this.watermarkPending) this.watermark.draw(this.watermarkTexture.textureIds[0], this.sourceTexture);
                    EffectFrames.drawEffectFrame(this.sourceTexture, this.maskTexture, frametimeUs, this.context, this.gradedTexture.framebufferIds[0]);
                    this.renderFrame(this.gradedTexture, true, frametimeUs, defaultFrameBuffer);
                }else{
                    EffectFrames.drawEffectFrame(this.sourceTexture, this.maskTexture, frametimeUs, this.context, defaultFrameBuffer);
                }
            }
            else {
                final long frametimeUs = info.timeIfVideo;
                // Type 1 skips EffectFrames: the plain renderer copies the source when the overlay
                // is hidden or filters are off; otherwise renderFrame blits and filters it.
                if(this.overlayHidden || !state.filtersEnabled){
                    state.renderer.draw(new DrawTask(this.sourceTexture), defaultFrameBuffer);
                }else {
                    if (this.watermarkPending) this.watermark.draw(this.watermarkTexture.textureIds[0], this.sourceTexture);
                    this.renderFrame(this.sourceTexture, false, frametimeUs, defaultFrameBuffer);
                }
            }
            // Composites the watermark into outputTexture's textures under the GL lock, creating
            // the renderer's resources on first use.
            if (this.watermarkEnabled && !this.overlayHidden){
                final WatermarkRenderer watermarkRenderer = this.renderer;
                final int[] targetTextures = this.outputTexture.textureIds;
                if (!watermarkRenderer.initialized) {
                    watermarkRenderer.initialized = true;
                    watermarkRenderer.createResources();
                }
                synchronized (GlContext.instance.lock) {
                    watermarkRenderer.drawWatermarkToTemp(watermarkRenderer.framebuffers[0]);
                    watermarkRenderer.compositeToTarget(targetTextures);
                }
            }
            this.watermarkPending = false;
            final EglSurface eglSurface = this.eglSurface;
            final long frameTimeUs = info.timeIfVideo;
            // EGL takes nanoseconds, so 33,366 us becomes 33,366,000 ns; this becomes the encoded
            // frame's timestamp.
            final long presentationTimeNs = frameTimeUs * 1000L;
            EGLExt.eglPresentationTimeANDROID(eglSurface.display, eglSurface.eglSurface, presentationTimeNs);
            // swapBuffers submits the frame to the encoder; afterwards the surface is detached
            // from this thread.
            this.eglSurface.swapBuffers();
            this.eglSurface.makeNothingCurrent();
        }

    }

    /**Don't forget to set null for Texture Ids after deleting them from here*/
    public final void releaseGlResources() {
        // Each object is released and its field nulled, so a second call finds nulls and does
        // nothing. The GLES deletes act on whatever context is current on the calling thread.
        if (this.outputTexture != null) {
            this.outputTexture.release();
        }
        this.outputTexture = null;
        if (this.frameTexture != null) {
            this.frameTexture.release();
        }
        this.frameTexture = null;
        if (this.gradedTexture != null) {
            this.gradedTexture.release();
        }
        this.gradedTexture = null;
        if (this.sourceTexture != null) {
            this.sourceTexture.release();
        }
        this.sourceTexture = null;
        if (this.maskTexture != null) {
            this.maskTexture.release();
        }
        this.maskTexture = null;
        if (this.watermarkTexture != null) {
            this.watermarkTexture.release();
        }
        this.watermarkTexture = null;
        if (this.blitter != null) {
            this.blitter.release();
        }
        this.blitter = null;
        if (this.compositor != null) {
            this.compositor.release();
        }
        this.compositor = null;
        if (this.lookupFilter != null) {
            if (this.lookupFilter.program != 0) {
                GLES20.glDeleteProgram(this.lookupFilter.program);
            }
            if (this.lookupFilter.texCoordBuffer != null) {
                // Buffer.clear only resets position and limit; the buffers go away when the field
                // is nulled.
                this.lookupFilter.texCoordBuffer.clear();
            }
            if (this.lookupFilter.vertexBuffer != null) {
                this.lookupFilter.vertexBuffer.clear();
            }
        }
        this.lookupFilter = null;
        if (this.effect != null) {
            if (this.effect.program != 0) {
                GLES20.glDeleteProgram(this.effect.program);
            }
            if (this.effect.vertexBuffer != null) {
                this.effect.vertexBuffer.clear();
            }
        }
        this.effect = null;
        if (this.renderer != null) {
            if (this.renderer.program != 0) {
                GLES20.glDeleteProgram(this.renderer.program);
            }
            // Each one-element name array is deleted only when its name is non-zero.
            if (this.renderer.watermarkTextures[0] != 0) {
                GLES20.glDeleteTextures(1, this.renderer.watermarkTextures, 0);
            }
            if (this.renderer.framebuffers[0] != 0) {
                GLES20.glDeleteFramebuffers(1, this.renderer.framebuffers, 0);
            }
            if (this.renderer.tempTextures[0] != 0) {
                GLES20.glDeleteTextures(1, this.renderer.tempTextures, 0);
            }
            if (this.renderer.drawPositionBuffer != null) {
                this.renderer.drawPositionBuffer.clear();
            }
            if (this.renderer.drawTexCoordBuffer != null) {
                this.renderer.drawTexCoordBuffer.clear();
            }
            if (this.renderer.finalTexCoordBuffer != null) {
                this.renderer.finalTexCoordBuffer.clear();
            }
            if (this.renderer.finalPositionBuffer != null) {
                this.renderer.finalPositionBuffer.clear();
            }
        }
        this.renderer = null;
        if (this.watermark != null) {
            // Deletes the program and both buffer names set up in prepareExport.
            GLES20.glDeleteProgram(this.watermark.program);
            GLES20.glDeleteBuffers(this.watermark.buffers.length, this.watermark.buffers, 0);
        }
        this.watermark = null;
        if (this.converter != null) {
            this.converter.release();
        }
        this.converter = null;

    }

    /**
     * Makes the encoder surface current, re-initialises AppState's renderer for the given filter
     * type at the surface size, then leaves no surface current, so callers that draw must make it
     * current again. Types other than 1 fetch clip 1 first.
     */
    public final void setMode(final int modeType) {
        eglSurface.makeCurrent();
        if(modeType == 1) {
            AppState.instance.initRenderer(modeType, eglSurface.getSurfaceWidth(), eglSurface.getSurfaceHeight(), true);
        }else{
            mediaSource.getVideoClip(1);
            AppState.instance.initRenderer(modeType, eglSurface.getSurfaceWidth(), eglSurface.getSurfaceHeight(), true);
        }
        eglSurface.makeNothingCurrent();
    }

    /** Queries the decoders' state; the built description is not output anywhere. */
    public final void logDecoderState() {
        // Appends the main decoder's debug text; the mask decoder's debug text is queried only
        // when the mask is enabled.
        StringBuilder sb = new StringBuilder("mainDecoder[");
        sb.append(mainDecoder != null ? mainDecoder.debug() : "null").append("]");
        if (AppState.instance.maskEnabled) {
            if (maskDecoder != null) {
                maskDecoder.debug();
            }
        }
    }

}
