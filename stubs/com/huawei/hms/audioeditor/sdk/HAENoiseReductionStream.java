// Stand-in for the noise reduction stream of Huawei's Audio Editor Kit (an outside SDK with a
// native engine that no registry serves): a noise gate on 16-bit PCM. Quiet stretches, where only
// the background hiss is heard, are turned down; louder stretches pass unchanged.
package com.huawei.hms.audioeditor.sdk;

/**
 * Streams 16-bit little-endian interleaved PCM through a noise gate: the sound is measured in
 * 10 ms windows, and a window whose level (RMS) stays under {@link #THRESHOLD} is attenuated to
 * {@link #FLOOR_GAIN}; the gain moves from one window's value to the next over the window, so the
 * gate opens and closes without clicks. Set the format first; other formats are refused.
 */
public final class HAENoiseReductionStream {
    /** Level under which a window counts as noise: about -40 dBFS. */
    static final double THRESHOLD = 328;
    /** Gain of a window counted as noise (-20 dB). */
    static final float FLOOR_GAIN = 0.1f;

    private int channelCount;
    private int sampleRate;
    private boolean configured;
    private float gain = 1f;

    /**
     * Sets the format of the PCM to come. Returns 0 when it can be processed, else an error code:
     * 1001 a bit depth other than 16, 1002 a channel count other than 1 or 2, 1003 a sample rate
     * out of 8000..96000.
     */
    public int setAudioFormat(int bitDepth, int channelCount, int sampleRate) {
        configured = false;
        if (bitDepth != 16) {
            return 1001;
        }
        if (channelCount != 1 && channelCount != 2) {
            return 1002;
        }
        if (sampleRate < 8000 || sampleRate > 96000) {
            return 1003;
        }
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        configured = true;
        return 0;
    }

    /** Returns [pcm] with its noise gated; null when no format was set. */
    public byte[] applyPcmData(byte[] pcm) {
        if (!configured || pcm == null) {
            return null;
        }
        byte[] out = pcm.clone();
        int frameBytes = 2 * channelCount;
        int windowBytes = sampleRate / 100 * frameBytes;
        for (int start = 0; start + frameBytes <= out.length; start += windowBytes) {
            int end = Math.min(out.length - out.length % frameBytes, start + windowBytes);
            double sum = 0;
            for (int i = start; i < end; i += 2) {
                double s = sample(out, i);
                sum += s * s;
            }
            double rms = Math.sqrt(sum / ((end - start) / 2));
            float target = rms < THRESHOLD ? FLOOR_GAIN : 1f;
            int frames = (end - start) / frameBytes;
            for (int f = 0; f < frames; f++) {
                float g = gain + (target - gain) * (f + 1) / frames;
                for (int c = 0; c < channelCount; c++) {
                    int at = start + f * frameBytes + c * 2;
                    int v = Math.round(sample(out, at) * g);
                    out[at] = (byte) v;
                    out[at + 1] = (byte) (v >> 8);
                }
            }
            gain = target;
        }
        return out;
    }

    public void release() {
        configured = false;
        gain = 1f;
    }

    private static int sample(byte[] pcm, int at) {
        return (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
    }
}
