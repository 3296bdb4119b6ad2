// Stand-in for the app's native sample-rate converter (its JNI library is not served by any
// registry): a streaming linear-interpolation resampler per channel, with the members the audio
// items call. handle is -1 until init and again after release.
package com.cyvitix.audioresample;

public final class Resample {
    public long handle = -1L;
    /** Input samples per output sample. */
    private double step = 1.0;
    /** Per channel: where the next output sample lies, counted in input samples from the start of the next input. */
    private double[] position = new double[2];
    /** Per channel: the last input sample, which the next input continues from. */
    private short[] previous = new short[2];

    public void init(int inRate, int outRate, int capacity, int channels) {
        step = (double) inRate / outRate;
        position = new double[Math.max(2, channels)];
        previous = new short[Math.max(2, channels)];
        handle = 1L;
    }

    /**
     * Converts the samples of one channel; returns how many were written to out. The end of the
     * stream (last) starts the channel afresh for the next input.
     */
    public int process(short[] in, short[] out, int channel, boolean last) {
        int written = 0;
        double pos = position[channel];
        while (written < out.length) {
            int index = (int) Math.floor(pos);
            if (index + 1 >= in.length) {
                break;
            }
            double a = index < 0 ? previous[channel] : in[index];
            double b = in[index + 1];
            out[written++] = (short) Math.round(a + (b - a) * (pos - index));
            pos += step;
        }
        if (last) {
            position[channel] = 0;
            previous[channel] = 0;
        } else if (in.length > 0) {
            position[channel] = pos - in.length;
            previous[channel] = in[in.length - 1];
        }
        return written;
    }

    public void release() {
        handle = -1L;
    }
}
