// Stand-in for Amplituda (waveform amplitudes; JitPack only, not served): reads PCM WAV files itself
// and answers an error for any other format.
package com.linc.amplituda;

import android.content.Context;

import com.linc.amplituda.exceptions.AmplitudaException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class Amplituda {
    /** Samples of one channel averaged into one amplitude (about 43 per second at 44.1 kHz). */
    private static final int SAMPLES_PER_AMPLITUDE = 1024;

    public Amplituda(Context context) {
    }

    public AmplitudaProcessingOutput<String> processAudio(String path) {
        return new AmplitudaProcessingOutput<>(path, () -> amplitudes(new File(path)));
    }

    public AmplitudaProcessingOutput<File> processAudio(File file) {
        return new AmplitudaProcessingOutput<>(file, () -> amplitudes(file));
    }

    /**
     * One amplitude per block of samples: the block's mean absolute level of the first channel,
     * scaled to 0..128.
     */
    static List<Integer> amplitudes(File file) throws AmplitudaException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (!"RIFF".equals(ascii(in, 4))) throw unsupported(file);
            in.skipBytes(4);
            if (!"WAVE".equals(ascii(in, 4))) throw unsupported(file);
            int format = 0;
            int channels = 0;
            int bits = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                String id = ascii(in, 4);
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                if (id.equals("fmt ")) {
                    format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    in.skipBytes(10);
                    bits = Short.reverseBytes(in.readShort());
                    in.seek(in.getFilePointer() + size - 16 + (size & 1));
                } else if (id.equals("data")) {
                    if (format != 1 || channels < 1 || (bits != 8 && bits != 16)) throw unsupported(file);
                    size = Math.min(size, in.length() - in.getFilePointer());
                    return levels(in, size, channels, bits / 8);
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            throw unsupported(file);
        } catch (IOException e) {
            throw new AmplitudaException("can't read " + file + ": " + e.getMessage(), e);
        }
    }

    private static List<Integer> levels(RandomAccessFile in, long size, int channels, int bytesPerSample) throws IOException {
        int frameSize = channels * bytesPerSample;
        byte[] block = new byte[SAMPLES_PER_AMPLITUDE * frameSize];
        List<Integer> result = new ArrayList<>();
        long remaining = size - size % frameSize;
        while (remaining > 0) {
            int length = (int) Math.min(block.length, remaining);
            in.readFully(block, 0, length);
            remaining -= length;
            long sum = 0;
            int frames = length / frameSize;
            for (int f = 0; f < frames; f++) {
                int at = f * frameSize;
                int sample = bytesPerSample == 2
                        ? (short) ((block[at] & 0xff) | (block[at + 1] << 8))
                        : ((block[at] & 0xff) - 128) << 8;
                sum += Math.abs(sample);
            }
            result.add((int) (sum / frames / 256));
        }
        return result;
    }

    private static String ascii(RandomAccessFile in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static AmplitudaException unsupported(File file) {
        return new AmplitudaException("unsupported audio (only PCM WAV is read): " + file, null);
    }
}
