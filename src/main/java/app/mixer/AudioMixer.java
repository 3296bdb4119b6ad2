package app.mixer;

/**
 * Mixes the chunks of several audio items into one block of 16-bit samples: prepare clears the
 * sum for the next block, mix adds an item's samples with its volume, writeTo clips the sum to the
 * 16-bit range into the output.
 */
public final class AudioMixer {
    public final int sampleRate;
    private float[] sum = new float[0];
    private int count;

    public AudioMixer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void prepare(int samples) {
        if (sum.length < samples) {
            sum = new float[samples];
        }
        java.util.Arrays.fill(sum, 0, samples, 0f);
        count = samples;
    }

    /**
     * Adds the first length samples of source, times volume; the output block sets the count, so
     * a longer source is cut and a shorter one leaves the rest as it was.
     */
    public void mix(short[] output, short[] source, int length, float volume) {
        if (source == null) {
            return;
        }
        int n = Math.min(Math.min(length, count), Math.min(source.length, output.length));
        for (int i = 0; i < n; i++) {
            sum[i] += source[i] * volume;
        }
    }

    public void writeTo(short[] output) {
        int n = Math.min(count, output.length);
        for (int i = 0; i < n; i++) {
            output[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sum[i])));
        }
    }
}
