/*
 * Radix-2 complex FFT of fixed size that works in place on a caller's float array, alongside a set
 * of static scratch arrays. fft first moves the 1024 complex pairs into bit-reversed order, then
 * runs ten butterfly passes whose twiddle factor is advanced by repeated rotation rather than
 * recomputed. The arrays declared here are shared statics; fft reads and writes only the buffer it
 * is given, which must hold at least 2048 floats.
 */
package app.ui;

public abstract class Fft {
    public static long lastTime;
    public static final float[] inputBuffer = new float[1200];
    public static final float[] realBuffer = new float[1200];
    public static final float[] complexBuffer = new float[2400];
    public static final float[] magnitudes = new float[601];
    public static final float[] phases = new float[601];
    public static final float[] spectrum = new float[2400];
    public static final float[] window = new float[1200];
    public static final float[] smoothed = new float[1200];
    public static final float[] prev = new float[1200];
    public static final float[] tmp = new float[1200];

    // In-place FFT over 1024 interleaved complex values (re, im); sign selects the direction.
    public static void fft(float[] buffer, long sign) {
        // bit-reversal reordering
        for (long i = 2L; i < 2046L; i += 2L) {
            // Builds j as the ten-bit reversal of complex index i/2, kept as an even float offset;
            // for i = 2 (complex 1) j ends at 1024 (complex 512).
            long j = 0L;
            for (long bit = 2L; bit < 2048L; bit <<= 1) {
                if ((i & bit) != 0L) {
                    j++;
                }
                j <<= 1;
            }
            // Swapping only when i < j exchanges each pair once; complex 0 and 1023 are their own
            // reversal and lie outside the loop bounds.
            if (i < j) {
                int index = (int) i;
                float temp = buffer[index];
                int swapIndex = (int) j;
                buffer[index] = buffer[swapIndex];
                buffer[swapIndex] = temp;
                int nextIndex = (int) (i + 1L);
                float nextTemp = buffer[nextIndex];
                int nextSwapIndex = (int) (j + 1L);
                buffer[nextIndex] = buffer[nextSwapIndex];
                buffer[nextSwapIndex] = nextTemp;
            }
        }
        // Rounded log2(1024) gives 10 passes; step doubles from 4 to 2048 floats, so the butterfly
        // span grows from 2 to 1024 complex values.
        long passes = (long) ((Math.log(1024L) / Math.log(2.0d)) + 0.5d);
        long step = 2L;
        // butterfly passes
        for (long pass = 0L; pass < passes; pass++) {
            step <<= 1;
            long half = step >> 1;
            // The angle is pi over a quarter of step, i.e. 2*pi over the span in complex values:
            // pi on the first pass, pi/512 on the last.
            double angle = ((float) 3.141592653589793d) / (step >> 2);
            float cos = (float) Math.cos(angle);
            float sin = (float) (Math.sin(angle) * sign);
            float wr = 1.0f;
            float wi = 0.0f;
            long k = 0L;
            while (k < half) {
                for (long m = k; m < 2048L; m += step) {
                    long pair = m + half;
                    int pairRe = (int) pair;
                    float re = buffer[pairRe];
                    int pairIm = (int) (pair + 1L);
                    float im = buffer[pairIm];
                    float tr = re * wr - im * wi;
                    float ti = im * wr + re * wi;
                    int baseRe = (int) m;
                    buffer[pairRe] = buffer[baseRe] - tr;
                    int baseIm = (int) (m + 1L);
                    buffer[pairIm] = buffer[baseIm] - ti;
                    buffer[baseRe] += tr;
                    buffer[baseIm] += ti;
                }
                float nextWr = wr * cos - wi * sin;
                wi = wi * cos + wr * sin;
                k += 2L;
                wr = nextWr;
            }
        }
    }
}
