package app.audio;

/**
 * Limiter for an audio item played louder than recorded (AsyncAudioItem.read with a gain above
 * 1): a sample that would pass the 16-bit range lowers ratio, the gain applied to every sample, so
 * that it just fits; ratio then climbs back to 1 over about a second of samples.
 */
public final class DecodedFrame {
    public double ratio = 1.0;
    /** What ratio regains per sample. */
    public final double recovery;

    public DecodedFrame(int sampleRate, int channels) {
        this.recovery = 1.0 / ((double) sampleRate * channels);
    }

    public double apply(double sample) {
        double out = sample * ratio;
        if (Math.abs(out) > Short.MAX_VALUE) {
            ratio = Short.MAX_VALUE / Math.abs(sample);
            out = sample * ratio;
        } else if (ratio < 1.0) {
            ratio = Math.min(1.0, ratio + recovery);
        }
        return out;
    }

    /** Rounds to the nearest 16-bit sample, clamped to the range. */
    public static short toShort(double sample) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sample)));
    }
}
