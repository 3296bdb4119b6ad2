/*
 * Decodes the audio track of one media file, or of a list of clips taken from AppState, with an
 * asynchronous MediaCodec whose callbacks run on a private HandlerThread, and hands interleaved
 * stereo PCM16 to a mixer through a ring buffer. handleOutput takes a decoded buffer with its
 * BufferInfo. It splits the channels, resamples them to the output rate, interleaves them, applies
 * the speed segment's time stretch, trims the result to the clip window and seek target, and then
 * blocks until the ring has room. The mixer calls isReady and read with positions on the output
 * timeline, and read drains the ring, applies gain and fades, and wakes the writer. bufferLock
 * guards the ring, its indices and mixUs, and it is also the wait/notify monitor shared by writer,
 * reader, reset and release. open must run before seek, because seek uses the extractor that open
 * creates.
 */
package app.audio;

import app.codec.CodecSelector;
import app.media.VideoItem;
import app.probe.AudioFileInfo;
import app.probe.AudioInfoProvider;
import app.ui.Fft;
import app.video.editor.AppState;
import app.video.editor.ClipSegment;
import app.video.editor.SpeedSegment;
import ui.handler.MessageHandler;
import util.Searches;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyvitix.audioresample.Resample;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class AsyncAudioItem extends VideoItem {
    /**
     * Incremented by every constructor and used to number the tag and the decoder thread name.
     */
    public static int instanceCount = 0;
    /**
     * Indices into ring, counted in shorts: handleOutput advances writePos and read advances
     * readPos, both wrap to 0 at ring.length, and reset sets both to 0.
     */
    public volatile int readPos, writePos;
    /**
     * Per-channel output arrays for the resampler; handleOutput reads their length, so they must
     * be allocated before the first output buffer arrives, and it only ever grows them; release
     * nulls them.
     */
    public short[] resampleLeft, resampleRight;
    /**
     * Circular buffer of interleaved stereo PCM16; ringCount of its slots hold data starting at
     * readPos.
     */
    public short[] ring;

    /**
     * Stays between 0 and ring.length; each change happens under bufferLock except the stopping
     * path, which also holds it.
     */
    public volatile int ringCount;
    public final int sampleRate;
    /**
     * Only passed to resampler.init in open.
     */
    public final int capacity = 5000;

    public String tag = "AudioItemAsync";
    public HandlerThread decodeThread;
    public boolean fadeIn, fadeOut, concatMode = false;
    /**
     * baseUs and endUs bound the used part of the source file, clipStartUs is the clip's place on
     * the output timeline, mixUs is the timeline time of the next sample in the ring, and
     * seekTargetUs is the timeline time before which decoded data is dropped.
     */
    public long durationUs, baseUs, endUs, mixUs, seekTargetUs, clipStartUs;

    /**
     * Replaced in open and nulled in release, both under extractorLock.
     */
    public volatile MediaExtractor extractor = null;
    /**
     * extractorLock guards extractor, resampleLock serialises resampler calls, bufferLock guards
     * the ring state, and codecLock guards codec and flushPending.
     */
    public final Object extractorLock = new Object(), resampleLock = new Object(), bufferLock = new Object(), codecLock = new Object();
    public MediaCodec codec = null;
    public MediaFormat format;
    public final Resample resampler = new Resample();
    /**
     * Describe the source currently open; handleOutput accepts only 1 or 2 channels.
     */
    public int trackIndex = -1, channels, inRate;
    public DecodedFrame processor;
    public Handler decodeHandler;

    public int segmentIndex = 0;
    /**
     * In concat mode this is the shared AppState list, which openClip indexes into.
     */
    public ArrayList<ClipSegment> clips = new ArrayList<>();

    /**
     * inputDone and outputDone together make isReady report ready; release sets both, and open and
     * reset clear them. flushPending is set by flush and cleared when reset restarts the codec.
     * stopping makes a writer blocked on a full ring give up.
     */
    public boolean inputDone, outputDone, flushPending, stopping;

    /**
     * read uses this as a gain factor and setVolume writes it; the constructor sets it to 1, so
     * targetRate there equals frequency.
     */
    public float speed;
    /**
     * Output rate given to resampler.init, and also used to size the resample arrays in
     * handleOutput.
     */
    public int targetRate;

    public ByteBuffer outBuffer;

    /**
     * reset enters and immediately leaves this lock, so it only waits for whoever currently holds
     * it.
     */
    public final Object speedLock = new Object();

    /**
     * frequency becomes the output sampleRate and the resampler handle starts at -1, which open
     * treats as nothing to release.
     */
    public AsyncAudioItem(Context context, Uri uri, int frequency){
        super(context, uri);
        resampler.handle = -1L;
        instanceCount++;
        tag = "AudioItemAsync-"+Integer.toString(instanceCount);
        this.sampleRate = frequency;

        // A null uri selects concat mode: durationUs becomes the sum over all clips, for example
        // clips of 2 s and 3 s give 5,000,000 us, and endUs takes that value too.
        if(this.uri == null){
            concatMode = true;
            clips = AppState.instance.clips;
            for (int i = 0;i < clips.size(); i++) {
                ClipSegment clip = clips.get(i);
                AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(context, clip.uri.getPath());
                channels = Math.max(info.channelCount, channels);
                inRate = Math.max(info.sampleRate, inRate);
                durationUs += info.durationUs;
                format = info.format;
                baseUs = 0;
                endUs = durationUs;
                speed = 1;
                targetRate = frequency;
                fadeIn = false;
                fadeOut = false;
                seekTargetUs = 0;
                stopping = false;
            }

            // Decoding starts at clip 0, so channels, inRate and format are replaced with that
            // clip's values, discarding the maxima from the loop while durationUs keeps the sum;
            // an empty list makes clips.get(0) throw.
            ClipSegment clip = clips.get(0);
            AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(context, clip.uri.getPath());
            channels = info.channelCount;
            inRate = info.sampleRate;
            format = info.format;

            this.uri = clip.uri;
            trackIndex = info.trackIndex;
        }else {
            long start = System.currentTimeMillis();
            AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(context, ((Uri) this.uri).getPath());
            channels = info.channelCount;
            trackIndex = info.trackIndex;
            inRate = info.sampleRate;
            durationUs = info.durationUs;
            format = info.format;
            baseUs = 0;
            endUs = durationUs;
            speed = 1;
            // With speed 1 this is just frequency.
            targetRate = (int) (frequency / speed);
            fadeIn = false;
            fadeOut = false;

            seekTargetUs = 0;
            stopping = false;
        }

    }

    /**
     * Output length is floor(length / ratio + 0.05). The 0.05 absorbs floating-point error, so 3
     * samples at ratio 0.3 give 10 even if the division lands just under 10. Below 1 the array is
     * stretched by averaging neighbours: 1000 samples at ratio 0.5 give 2000, and res[i] averages
     * src[i/2] and src[(i+1)/2]. At 1 or above it shrinks by block averages, and above 10 the
     * result is all zeros.
     */
    public static short[] resampleBy(short[] src, double ratio) {
        if(ratio < 1.0) {
            //stretch by interpolating neighbouring samples
            try {
                int newSize = (int) Math.floor(src.length / ratio + 0.05);
                long free = Runtime.getRuntime().freeMemory();
                // Each short needs 2 bytes; if even after a collection the free heap is too small,
                // src is returned unchanged, so the audio keeps its length.
                if(newSize * 2L + 4 + 1 >= free) {
                    System.gc();//reclaim some memory and try again
                    if(newSize * 2L + 4 + 1 >= Runtime.getRuntime().freeMemory())
                        return src;
                }
                short[] res = new short[newSize];
                for (int i = 0; i < newSize; i++) {
                    // Near the end the second neighbour would fall past the array, so the single
                    // sample is copied.
                    if ((i + 1) * ratio < src.length)
                        res[i] = (short) ((src[(int) (i * ratio)] + src[(int) ((i + 1) * ratio)]) / 2.0);
                    else//not enough space for interpolation
                        res[i] = src[(int) (i * ratio)];
                }
                src = res;
            }catch (Exception e){
                e.printStackTrace();
            }
            return src;
        } else {
            //shrink by averaging blocks of samples, silence above a ratio of ten
            int outSize = (int) Math.floor(src.length / ratio + 0.05);
            short[] res = new short[outSize];
            // Integer block size, for example 1000 samples at ratio 3 give 333 outputs and a
            // divisor of 3.
            int divisor = src.length / outSize;

            for(int i = 0;i < outSize; i++){
                if(ratio <= 10) {
                    int sum = 0;
                    // Each block starts at floor(i * ratio) and spans divisor samples; at most 10
                    // shorts are summed, so the int sum cannot overflow.
                    for (int j = (int) (i * ratio); j < (int) (i * ratio) + divisor; j++) {
                        sum+= src[j];
                    }
                    res[i] = (short)(sum / (divisor));
                }else
                    res[i] = 0;

            }

            return res;
        }
    }

    /**
     * Callers pass counts of 16-bit samples across all channels rather than bytes: 88,200 shorts
     * at 44,100 Hz stereo give 1,000,000 us.
     */
    public static double bytesToUs(int bytes, int frequency, int channels){
        double bytesPerSecond = (frequency * channels);
        return ((bytes / (bytesPerSecond / 1000.0)) * 1000.0);
    }
    /**
     * Converts a duration to a count of stereo shorts at frequency: 10,000 us at 48,000 Hz give
     * 960. An odd result is rounded up so the count covers whole left/right frames; 15 us at
     * 44,100 Hz give 1, which becomes 2.
     */
    public static int usToBytes(int frequency, long time){
        int res = (int) (((frequency * 2) / 1000.0) * time / 1000.0);
        if(res % 2 == 1)
            res++;
        return  res;
    }

    /**
     * Returns null for a channel outside 0..count-1. The absolute get leaves the buffer position
     * unmoved, and integer division drops a trailing partial frame.
     */
    public static short[] extractChannel(ShortBuffer buffer, int channel, int count){
        if((channel < 0 || channel >= count))
            return null;

        int offset;

        short[] parsed = new short[buffer.remaining() / count];

        for (int i = 0; i < parsed.length; i++) {
            offset = (count * i);
            parsed[i] =  buffer.get(offset + channel);
        }
        return parsed;
    }

    public static void handleOutput(AsyncAudioItem item, ByteBuffer buf, MediaCodec.BufferInfo info){
        boolean isEnd = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

        // Reads the decoder's bytes as 16-bit samples in the platform byte order.
        ShortBuffer pcm = buf.order(ByteOrder.nativeOrder()).asShortBuffer();

        // 4096 shorts of stereo at 48,000 Hz give 2048 frames, about 42,666 us.
        long chunkDuration = (long) bytesToUs(pcm.remaining(), item.inRate, item.channels);
        // Maps file time onto the timeline: presentationTimeUs 5,000,000, baseUs 2,000,000 and
        // clipStartUs 10,000,000 give 13,000,000.
        long pts = info.presentationTimeUs - item.baseUs + item.clipStartUs;

        // The whole chunk is dropped when it starts at or after endUs, ends at or before baseUs,
        // or ends before the seek target; the resampler then sees none of it.
        if(info.presentationTimeUs >= item.endUs || info.presentationTimeUs + chunkDuration <= item.baseUs || (pts + chunkDuration < item.seekTargetUs))
            return;

        int left = 0, right = 0;

        short[] parsed;

        if (item.channels == 2) {
            short[] L = extractChannel(pcm, 0, item.channels);
            short[] R = extractChannel(pcm, 1, item.channels);

            // Stereo at the output rate skips the resampler, while mono always goes through it.
            if (item.inRate != item.sampleRate) {
                // One spare slot covers rounding: 1024 frames from 44,100 to 48,000 Hz give 1114 +
                // 1 = 1115.
                int channelSize = (int) (L.length * item.targetRate * 1.0 / item.inRate) + 1;

                if(channelSize > item.resampleLeft.length) {
                    item.resampleLeft = new short[channelSize];
                    item.resampleRight = new short[channelSize];
                }
                // Both channels go through under one lock, so reset's silence cannot be
                // interleaved between them.
                synchronized (item.resampleLock) {
                    left = item.resampler.process(L, item.resampleLeft, 0, isEnd);
                    right = item.resampler.process(R, item.resampleRight, 1, isEnd);
                }
                // The counts returned by process say how much of each reused array is valid.
                parsed = item.interleave(item.resampleLeft, left, item.resampleRight, right, info.presentationTimeUs);
            } else{
                parsed = item.interleave(L, L.length, R, R.length, info.presentationTimeUs);
            }

        } else if (item.channels == 1) {
            short[] L = extractChannel(pcm, 0, item.channels);

            int channelSize = (int) (L.length * item.targetRate * 1.0 / item.inRate) + 1;

            if(channelSize > item.resampleLeft.length) {
                item.resampleLeft = new short[channelSize];
            }
            synchronized (item.resampleLock) {
                left = item.resampler.process(L, item.resampleLeft, 0, isEnd);
            }

            // Mono is passed as both channels, so the result is always stereo.
            parsed = item.interleave(item.resampleLeft, left, item.resampleLeft, left, info.presentationTimeUs);

        } else {
            throw new RuntimeException("Cannot process with audio with more than 2 channels! No channel: " + item.channels);
        }

        // The length after any speed change, converted at the output rate in stereo.
        long duration = (long) bytesToUs(parsed.length, item.sampleRate, 2);
        long startPadding = 0, endPadding = 0;

        //find the necessary offset from the item position
        if (info.presentationTimeUs < item.baseUs)
            startPadding = (item.baseUs - info.presentationTimeUs);
        // The seek target is compared on the timeline, and the larger of the two paddings wins.
        if (pts < item.seekTargetUs)
            startPadding = Math.max(item.seekTargetUs - pts, startPadding);

        //find the necessary extracted data size
        if (info.presentationTimeUs + duration > item.endUs)
            endPadding = (info.presentationTimeUs + duration - item.endUs);

        //only copy when the padding leaves part of the chunk
        if (startPadding + endPadding < duration) {

            // Stereo shorts per microsecond: 0.096 at 48,000 Hz, so 1000 us of padding skip 96
            // shorts.
            double bytesPerMicroS = (item.sampleRate * 2.0) / 1000000.0;

            int start = (int) ((startPadding) * bytesPerMicroS);
            // start rounds up and end rounds down to even indices, so left and right stay in their
            // slots.
            if (start % 2 == 1) start++;
            int end = parsed.length - (int) ((endPadding) * bytesPerMicroS);
            if (end % 2 == 1) end--;

            if (start >= end)
                return;

            //wait for room in the ring buffer
            synchronized (item.bufferLock) {
                // Needs end - start free slots at once; read's notifyAll wakes it after draining,
                // and reset's notifyAll after clearing.
                while (item.ring.length - item.ringCount < end - start) {
                    try {
                        item.bufferLock.wait();
                        // Only a woken writer checks this: after release it empties the ring and
                        // returns without writing.
                        if (item.stopping) {
                            item.ringCount = 0;
                            return;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is printed and the loop checks the free space again.
                        e.printStackTrace();
                    }
                }
                // Into an empty ring, mixUs becomes the timeline time of the first sample written,
                // the same formula as pts plus the start padding, mapped through AppState when
                // speed mapping is on.
                if (item.ringCount == 0) {
                    item.mixUs = info.presentationTimeUs + startPadding - item.baseUs + item.clipStartUs;

                    AppState app = AppState.instance;
                    if (app.speedMapped)
                        item.mixUs = app.toOutputTime(item.mixUs + app.toSourceTime(0));
                }

                //transfer the frame's processed audio data
                for (int i = start; i < end; i++) {
                    item.ring[item.writePos++] = parsed[i];
                    item.ringCount++;
                    // Wraps the write index.
                    if (item.writePos == item.ring.length) item.writePos = 0;
                }
            }
        }
    }

    /**
     * Interleaves both channels and applies the speed of the segment at the given time
     * @param left Short array of left signed 16 bit PCM audio data
     * @param l Count of samples in left
     * @param right Short array of right signed 16 bit PCM audio data
     * @param r Count of samples in right
     * @param pts Presentation time used to look up the speed segment
     * @return Interleaved short array of PCM16 audio data
     */
    public final short[] interleave(short[] left, int l, short[] right, int r, long pts) {
        // Defaults to 1 when speed mapping is off or the index found lies outside the list; the
        // lookup uses the file presentation time passed in.
        float speedCurrent = 1;

        AppState app = AppState.instance;
        if(app.speedMapped){
            int index = Searches.findIndex(pts, app.speedRanges);
            if(index >= 0 && index < app.speedRanges.size())
                speedCurrent = ((SpeedSegment) app.speedRanges.get(index)).speed;
        }

        // Total shorts; equal counts give l frames.
        int resampleLength = l + r;

        int max = 32767;// Short.MAX_VALUE;
        int min = - (max + 1);

        // A fresh array, because the resample arrays passed in are reused for the next buffer.
        short[] scaleOutputArrays = new short[resampleLength];

        // Runs to the longer count, and the index guards keep writes inside the array when l and r
        // differ.
        for(int i = 0;i < l || i < r; i++){
            if(i < l && i * 2 < resampleLength){
                scaleOutputArrays[i * 2] = left[i];
            }
            if(i < r && i * 2 + 1 < resampleLength){
                scaleOutputArrays[i * 2 + 1] = right[i];
            }
        }

        // Speeds within 1% of 1 pass through untouched. Up to 4 the vocoder first lowers the pitch
        // by 1/speed so the later resampling's pitch rise cancels out; above 4 only resampleBy
        // runs, and above 10 that gives silence.
        if(speedCurrent > 1.01 || speedCurrent < 0.99) {
            if (speedCurrent <= 4) {
                //PHASE VOCODE
                // The vocoder runs over the frames (both channels mixed), not the interleaved samples.
                float[] floatInputBuffer = new float[resampleLength / 2];
                for (int i = 0; i < floatInputBuffer.length; i++) {
                    // Mixes each frame to mono, scaled to about -1..1.
                    floatInputBuffer[i] = (scaleOutputArrays[2 * i] + scaleOutputArrays[2 * i + 1]) / (2.0f * max);
                }
                // Speed 2 gives 0.5.
                float pitchRatio = 1.0F / speedCurrent;
                double rate = (float) sampleRate;
                // 1024-sample frames with fourfold overlap give a hop of 256 and a latency of 768;
                // FFTSize holds 1024 complex pairs as interleaved floats.
                long FFTSize = 2048, windowPoints = 1024, overSamp = 4;
                long stepSize = windowPoints / overSamp, latency = windowPoints - stepSize;
                // At 48,000 Hz each bin is 46.875 Hz, and the phase advance expected per hop is
                // pi/2 times the bin index.
                double freqPerBin = rate / windowPoints;
                double expected = 2 * Math.PI * stepSize / windowPoints;
                // These buffers live in Fft as statics, so the FIFO state carries over between
                // calls and is shared by every instance; spectrum must hold at least windowPoints
                // + stepSize floats for the shift below.
                float[] inFifo = Fft.inputBuffer, outFifo = Fft.realBuffer, FFT = Fft.complexBuffer,
                        phases = Fft.phases, sumPhase = Fft.magnitudes, output = Fft.spectrum,
                        window = Fft.window, smoothed = Fft.smoothed, prev = Fft.prev, tmp = Fft.tmp;
                // The first call starts filling the input FIFO at latency.
                if(Fft.lastTime == 0)
                    Fft.lastTime = latency;
                for(long i = 0; i < floatInputBuffer.length; i++){
                    //exchange one sample with the FIFOs, process a frame once the input is full
                    inFifo[(int) Fft.lastTime] = floatInputBuffer[(int) i];
                    // Each sample leaves delayed by latency, 768 samples behind its input.
                    floatInputBuffer[(int) i] = outFifo[(int) (Fft.lastTime - latency)];
                    Fft.lastTime++;
                    // A frame is processed after every 256 new samples.
                    if(Fft.lastTime < windowPoints)
                        continue;
                    Fft.lastTime = latency;
                    //apply the window and clear the imaginary parts
                    for (int j = 0; j < windowPoints; j++) {
                        // Hann window.
                        double multiplier = Math.cos(2 * Math.PI * j / windowPoints) * -0.5 + 0.5;
                        FFT[2 * j] = (float) (inFifo[j] * multiplier);
                        FFT[2 * j + 1] = 0;
                    }
                    // The transform works in place on the interleaved real/imaginary pairs, which
                    // are read back below.
                    Fft.fft(FFT, -1);
                    //analysis: magnitude and true frequency of each bin
                    for (int j = 0; j <= windowPoints / 2; j++) {
                        double real = FFT[2 * j] , imaginary = FFT[2 * j + 1] ;
                        // Magnitude, doubled.
                        double s = Math.sqrt(imaginary * imaginary + real * real) * 2;
                        double p = 0;
                        double sign = imaginary > 0 ? 1 : -1;
                        if(imaginary != 0)
                            p = real == 0 ? sign * Math.PI / 2 : Math.atan2(imaginary, real);
                        float last = phases[j];
                        phases[j] = (float) (p);
                        // Phase change minus the expected advance, then wrapped into -pi..pi by
                        // removing an even multiple of pi: a quotient of 3.4 truncates to 3, is
                        // made 4, and 4 pi is subtracted.
                        double frequency = p - last - j * expected;
                        long dat = (long)(frequency / Math.PI);
                        dat += dat >= 0 ? dat & 1 : -(dat & 1);
                        frequency -= Math.PI * (double)dat;
                        // Turns the phase deviation into the bin's true frequency in Hz.
                        frequency = overSamp * frequency / (2 * Math.PI) * freqPerBin + j * freqPerBin;
                        // smoothed and window hold magnitude and true frequency here.
                        smoothed[j] = (float)s;
                        window[j] = (float)frequency;
                    }
                    // Both targets are cleared each frame because the shift accumulates into them.
                    for(int j = 0;j < windowPoints; j++) {
                        tmp[j] = 0;
                        prev[j] = 0;
                    }
                    //shift the bins by the pitch ratio
                    for(int j = 0;j <= windowPoints/2; j++){
                        // Each bin moves to bin j*pitchRatio; bins shifted past Nyquist (512) are
                        // dropped. Shifted down, about 1/pitchRatio bins land on each, so each
                        // adds its share.
                        long target = (long) (j * pitchRatio);
                        if(target <= windowPoints / 2) {
                            // At ratio 0.5, bins 100 and 101 both land on 50, each adding half its
                            // magnitude, and the frequency is halved.
                            tmp[(int) target] += smoothed[j] * Math.min(1.0F, pitchRatio);
                            prev[(int) target] = window[j] * pitchRatio;
                        }
                    }
                    //synthesis: accumulate the phases and rebuild the spectrum
                    for(int j = 0; j <= windowPoints/2; j++){
                        double s = tmp[j];
                        double p = prev[j];
                        // sumPhase keeps each bin's running synthesis phase from frame to frame.
                        double phase = sumPhase[j] += (float) (j * expected + (p - j * freqPerBin) / freqPerBin * (2 * Math.PI) / overSamp);
                        FFT[2 * j] = (float) (Math.cos(phase) * s);
                        FFT[2 * j + 1] = (float) (Math.sin(phase) * s);
                    }
                    // Zeros the upper half from bin 513 on, so the inverse transform's real part,
                    // doubled below, rebuilds the signal.
                    for(long j = windowPoints + 2; j < FFTSize; j++)
                        FFT[(int)j] = 0;
                    Fft.fft(FFT, 1);
                    //add to the output accumulator, windowed, doubled and divided by the fft size
                    for(int j = 0; j < windowPoints; j++){
                        double multiplier = Math.cos(2 * Math.PI * j / windowPoints) * -0.5 + 0.5;
                        output[j] += (float) (multiplier * 2 * FFT[2 * j] / FFTSize);
                    }
                    // The finished 256 samples become the next outputs of the FIFO.
                    for (int j = 0; j < stepSize; j++){
                        outFifo[j] = output[j];
                    }
                    // Shifts the overlap-add accumulator down by one hop.
                    for (int j = 0; j < windowPoints; j++){
                        output[j] = output[(int) (j + stepSize)];
                    }
                    //scrap the spent signal
                    for (int j = 0; j < latency; j++){
                        // Keeps the last 768 input samples for the next overlapping frame.
                        inFifo[j] = inFifo[(int) (j + stepSize)];
                    }
                }

                for (int i = 0; i < resampleLength; i++) {
                    // Each mono frame is written to both channels, clamped to the short range.
                    scaleOutputArrays[i] = (short)(Math.min((short) max, Math.max((floatInputBuffer[i / 2] * (float)max), (short) min)));
                }
            }
            try {
                // If resampling throws, the array keeps its unresampled length.
                scaleOutputArrays = resampleBy(scaleOutputArrays, speedCurrent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return scaleOutputArrays;
    }

    /**
     * Ready when the ring holds the request, decoding has ended, or the request lies outside the
     * clip. Otherwise only the in-clip part must be buffered: 960 shorts at 48,000 Hz starting
     * 4,000 us before clipStartUs leave 6,000 us, so 576 shorts are needed.
     */
    public final boolean isReady(int expectedBytes, long position){
        synchronized (bufferLock) {
            if(ringCount < expectedBytes) {
                if(inputDone && outputDone)
                    return true;

                long requestedDuration = (long) bytesToUs(expectedBytes, sampleRate, 2);
                long end = position + requestedDuration;
                // The clip's length on the output timeline, as read() takes it.
                long duration = AppState.instance.speedMapped ? AppState.instance.toOutputTime(durationUs + AppState.instance.toSourceTime(0)) : durationUs;

                if(end <= clipStartUs || position >= clipStartUs + duration)
                    return true;

                long padStart = position < clipStartUs ? clipStartUs - position : 0;
                long padEnd = end > clipStartUs + duration ? end - (clipStartUs + duration) : 0;
                long us = requestedDuration - padStart - padEnd;
                int bytes = usToBytes(sampleRate, us);
                return bytes <= ringCount;
            }
            return true;
        }
    }

    /**
     * requestedSamples counts interleaved shorts and position is on the output timeline. The
     * chunk's array has the full requested length, leading padding stays zero, and size marks the
     * end of what was written.
     */
    public final AudioChunk read(int requestedSamples, long position){
        AppState state = AppState.instance;
        // The segment is looked up at the source time of position.
        if(state.speedMapped){
            int index = Searches.findIndex(state.toSourceTime(position), state.speedRanges);
            // In read(), speed is used as a gain factor, taken from the segment's volume and not
            // its speed.
            speed = index >= 0 && index < state.speedRanges.size() ? ((SpeedSegment) state.speedRanges.get(index)).volume : 1;
        }

        synchronized (bufferLock) {

            AudioChunk chunk = new AudioChunk();
            chunk.size = requestedSamples;
            // A request of zero leaves samples null.
            if(chunk.size > 0)
                chunk.samples = new short[chunk.size];

            long duration = durationUs;
            if(state.speedMapped)
                duration = state.toOutputTime(duration + state.toSourceTime(0));

            long requestedDuration = (long) bytesToUs(requestedSamples, sampleRate, 2);
            long end = position + requestedDuration;

            // A request entirely outside the clip returns an empty chunk.
            if(end <= clipStartUs || position >= clipStartUs + duration) {
                chunk.size = 0;
                return chunk;
            }

            long padStart = position < clipStartUs ? clipStartUs - position : 0;
            long padEnd = end > clipStartUs + duration ? end - (clipStartUs + duration) : 0;

            int writeOffset = 0;

            // For 4,000 us of lead-in at 48,000 Hz, writing starts at 384 and position moves to
            // the clip start.
            if(padStart > 0) {
                writeOffset += usToBytes(sampleRate, padStart);
                requestedSamples -= writeOffset;
                position = clipStartUs;
            }

            // Cuts the count to the part before the clip end, less the lead-in already skipped.
            if(padEnd > 0)
                requestedSamples = usToBytes(sampleRate, requestedDuration - padEnd) - writeOffset;

            //skip buffered data that lies before the requested position
            if(position > mixUs){
                // When the reader is ahead of mixUs, buffered data up to position is discarded,
                // capped at what the ring holds; mixUs jumps to position either way, and a reader
                // behind mixUs gets no rewind.
                int skipping = usToBytes(sampleRate, (position - mixUs));
                skipping = Math.min(skipping, ringCount);
                readPos += skipping;
                readPos %= ring.length;
                ringCount -= skipping;
                mixUs = position;
            }

            //fade in over the first second of the clip
            boolean fader = false;
            double fadeAmt = 1, fadeFactor = 0;
            if (fadeIn && position >= clipStartUs && position <  clipStartUs + 1000000) {
                // Half a second in, fadeAmt is 0.5 and 48,000 shorts remain at 48,000 Hz, so each
                // sample adds 0.5 / 48,000 until the gain reaches 1.
                int fadeoutBytes = usToBytes(sampleRate, clipStartUs + 1000000 - position);
                fadeAmt = (position - clipStartUs)/(1000000.0);
                fadeFactor = (1 - fadeAmt) / fadeoutBytes;

                fader = true;
            }

            //fade out over the last second of the clip
            boolean fader2nd = false;
            double fadeAmt2ndstage = 1, fadeFactor2ndstage = 0;
            if (fadeOut && position >= clipStartUs + duration - 1000000 && position <  clipStartUs + duration) {
                // A quarter second before the end, the gain starts at 0.25 and falls by 0.25 /
                // 24,000 per sample at 48,000 Hz, reaching 0 at the clip end.
                int fadeoutBytes = usToBytes(sampleRate, clipStartUs + duration - position);
                fadeAmt2ndstage = 1 - (position - (clipStartUs + duration - 1000000)) / 1000000.0;
                fadeFactor2ndstage = -fadeAmt2ndstage / fadeoutBytes;

                fader2nd = true;
            }

            short sample;
            DecodedFrame smbProc = null;
            // The processor is created once for gains above 1 and kept; setSpeed resets its ratio.
            if(speed > 1) {
                if(processor == null)
                    processor = new DecodedFrame(sampleRate, 2);
                smbProc = processor;
            }
            int blockSize = requestedSamples;

            int count = 0;
            // ringCount is not lowered inside the loop, so the bound is the count at entry; a
            // short ring leaves the rest of the chunk zero.
            for (int i = 0; i < blockSize && i < ringCount; i++) {
                double raw = ring[readPos++] * speed;
                if (readPos == ring.length)
                    readPos = 0;

                count++;
                if(fader) {
                    // The fade-in steps before it is applied, the fade-out after.
                    fadeAmt = Math.min(1, fadeAmt + fadeFactor);
                    raw *= fadeAmt;
                }
                if(fader2nd) {
                    raw *= fadeAmt2ndstage;
                    fadeAmt2ndstage = Math.max(0, fadeAmt2ndstage + fadeFactor2ndstage);
                }
                if (smbProc != null)
                    raw = smbProc.apply(raw);
                sample = DecodedFrame.toShort(raw);
                chunk.samples[writeOffset++] = sample;
            }
            chunk.size = writeOffset;

            ringCount -= count;

            // mixUs advances by what was consumed, and notifyAll wakes a writer waiting for space.
            long mixing = (long) bytesToUs(count,sampleRate, 2);
            mixUs += mixing;
            bufferLock.notifyAll();

            return chunk;
        }
    }

    public final void release(){
        synchronized (bufferLock) {
            // Set first so a writer blocked on a full ring returns instead of writing.
            stopping = true;
            bufferLock.notifyAll();
        }

        // The lock is taken a second time and given up during the 50 ms wait, so the writer that
        // was woken can reacquire it and leave.
        synchronized (bufferLock){
            long start = System.currentTimeMillis();
            try {
                bufferLock.wait(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // quitSafely lets messages already due run before the looper stops.
            if(decodeThread != null)
                decodeThread.quitSafely();
            synchronized (codecLock) {
                if (codec != null) {
                    try {
                        // stop can throw when the codec is in the wrong state, so it is caught and
                        // release still runs.
                        codec.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    codec.release();
                    codec = null;
                }
            }
            synchronized (extractorLock) {
                if (extractor != null) {
                    extractor.release();
                    extractor = null;
                }
            }
            resampler.release();
            resampleLeft = null;
            resampleRight = null;
            // With both flags set, isReady reports ready even with an empty ring.
            outputDone = true;
            inputDone = true;
            outBuffer = null;
        }
    }

    public final void flush(){
        synchronized (codecLock) {
            // Acts once until reset clears flushPending, and only after startDecoder has made a
            // handler. A MessageHandler receives message 1; otherwise the codec is flushed here
            // and pending callbacks are dropped, with exceptions ignored.
            if (!flushPending && decodeHandler != null) {
                flushPending = true;
                if (decodeHandler instanceof MessageHandler)
                    ((MessageHandler) decodeHandler).sendEmptyMessage(1);
                else {
                    try {
                        if (codec != null)
                            codec.flush();
                        decodeHandler.removeCallbacksAndMessages(null);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void open(){
        // Cleared before taking bufferLock; the rest runs under it, so reader and writer wait
        // until the new decoder is set up.
        outputDone = inputDone = false;
        synchronized (bufferLock){
            long entry = System.currentTimeMillis();
            synchronized (extractorLock) {
                extractor = new MediaExtractor();
            }

            try {
                synchronized (extractorLock) {
                    extractor.setDataSource((Context) context, (Uri) uri, null);
                    extractor.selectTrack(trackIndex);
                }

                // The constructor's -1 means there is no resampler state yet to release.
                if(resampler.handle != -1)
                    resampler.release();
                resampler.init(inRate, targetRate, capacity, channels);

                startDecoder();
            } catch (IOException e) {
                // On IOException no decoder is started.
                e.printStackTrace();
            }
        }
    }

    public final void openClip(int index){
        // An index past the list is ignored.
        if(index < clips.size()){
            ClipSegment clip = clips.get(index);
            AudioFileInfo info = AudioInfoProvider.instance.getAudioInfo(context, clip.uri.getPath());
            uri = clip.uri;
            trackIndex = info.trackIndex;
            channels = info.channelCount;
            inRate = info.sampleRate;
            format = info.format;

            open();
        }
    }

    public final void seek(long time){
        synchronized (bufferLock) {
            // Maps timeline time to file time, clamped to baseUs..endUs: baseUs 2,000,000,
            // clipStartUs 10,000,000 and time 13,000,000 give 5,000,000.
            long set = baseUs + (time - clipStartUs);
            if(set < baseUs)
                set = baseUs;
            if(set > endUs)
                set = endUs;

            synchronized (extractorLock) {
                // Seeking to the previous sync point can start decoding early; handleOutput drops
                // anything before seekTargetUs.
                extractor.seekTo(set, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            seekTargetUs = time;
        }
    }

    public final void setSpeed(float speed){
        this.speed = speed;
        if (processor != null) //reset the processor's ratio
            processor.ratio = 1.0;
    }

    public final void reset(int state){
        //wait for any holder of the speed lock
        synchronized (speedLock) {}
        synchronized (bufferLock) {
            // State 2 only requests the flush, and a later reset with another state restarts the
            // codec; in asynchronous mode MediaCodec needs start again after flush.
            if (state == 2) {
                flush();
            } else {
                //run silence through the resampler to clear its state
                try {
                    // Zero input with the end flag set runs through each channel the resampler
                    // has.
                    short[] in = new short[100];
                    short[] out = new short[1000];
                    synchronized (resampleLock) {
                        if (resampler != null && channels >= 1)
                            resampler.process(in, out, 0, true);
                        if (resampler != null && channels >= 2)
                            resampler.process(in, out, 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //restart the codec after a pending flush
                int attempts = 0;
                // At most 20 attempts; a failure, including a null codec, leaves flushPending set.
                while (flushPending && attempts < 20) {
                    try {
                        synchronized (codecLock) {
                            flushPending = false;
                            codec.start();
                        }
                    } catch (Exception e) {
                        flushPending = true;
                        attempts++;
                    }
                }
            }
            outputDone = false;
            inputDone = false;
            // Empties the ring and wakes any waiting writer.
            ringCount = 0;
            writePos = 0;
            readPos = 0;
            bufferLock.notifyAll();
        }
    }

    public final void startDecoder(){
        // Every call starts a new thread, on whose looper the codec callbacks run.
        decodeThread = new HandlerThread("AudioDecoderThread-"+ Integer.toString(instanceCount));

        decodeThread.start();

        DecodeCallback decodeCallback = new DecodeCallback(this);

        String mime =  format.getString(MediaFormat.KEY_MIME);
        outputDone = false;
        inputDone = false;

        CodecSelector.findCodec(mime, true, false);

        decodeHandler = new Handler(decodeThread.getLooper());

        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException | IllegalArgumentException e) {
            codec = null;
            // A codec that cannot be created for the track's MIME type becomes an unchecked
            // exception.
            throw new RuntimeException("Failed to create decoder instance!");
        }

        // MediaCodec requires the callback to be set before configure for asynchronous mode.
        codec.setCallback(decodeCallback, decodeHandler);

        codec.configure(format, null, null, 0);

        // From here the codec starts calling decodeCallback on decodeThread.
        codec.start();
        CodecSelector.logCodecCapabilities(codec, format.getString(MediaFormat.KEY_MIME));
    }

    // The editors' names: the clip's start in its file, its place on the timeline, its volume.
    public final long getStartUs() {
        return baseUs;
    }

    public final void setStartUs(long startUs) {
        baseUs = startUs;
    }

    public final long getPositionUs() {
        return clipStartUs;
    }

    public final void setPositionUs(long positionUs) {
        clipStartUs = positionUs;
    }

    public final float getVolume() {
        // Returns the gain field that read applies.
        return speed;
    }

    public final void setVolume(float volume) {
        // Goes through setSpeed so the processor's ratio is reset too.
        setSpeed(volume);
    }
}
