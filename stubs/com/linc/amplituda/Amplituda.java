// Stand-in for Amplituda (waveform amplitudes; JitPack only, not served): reads PCM WAV files itself, hands MP3
// files to the decoder of the served LAME port de.sciss:jump3r, and any other audio (AAC in MP4 or M4A, ...) to the
// platform's MediaExtractor and MediaCodec; it answers an error for a file that none of them reads.
package com.linc.amplituda;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.linc.amplituda.exceptions.AmplitudaException;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
            if (!"RIFF".equals(ascii(in, 4))) return mp3Levels(file);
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
        Levels levels = new Levels();
        long remaining = size - size % frameSize;
        while (remaining > 0) {
            int length = (int) Math.min(block.length, remaining);
            in.readFully(block, 0, length);
            remaining -= length;
            for (int at = 0; at < length; at += frameSize) {
                levels.add(bytesPerSample == 2
                        ? (short) ((block[at] & 0xff) | (block[at + 1] << 8))
                        : ((block[at] & 0xff) - 128) << 8);
            }
        }
        return levels.finish();
    }

    /** The MPEG audio frames of [file], decoded by jump3r's mpglib; a file with none is unsupported. */
    private static List<Integer> mp3Levels(File file) throws IOException, AmplitudaException {
        MPGLib mpg = new MPGLib();
        Interface decoder = new Interface();
        Common common = new Common();
        mpg.setModules(decoder, common);
        decoder.setModules(new VBRTag(), common);
        MPGLib.mpstr_tag stream = mpg.hip_decode_init();
        MP3Data info = new MP3Data();
        short[] left = new short[4096];
        short[] right = new short[4096];
        byte[] chunk = new byte[4096];
        Levels levels = new Levels();
        try (InputStream in = new FileInputStream(file)) {
            int read = in.read(chunk);
            // An MP3 opens with its ID3 tag or with the sync word of its first frame.
            boolean tagged = read >= 3 && chunk[0] == 'I' && chunk[1] == 'D' && chunk[2] == '3';
            if (!tagged && (read < 2 || (chunk[0] & 0xff) != 0xff || (chunk[1] & 0xe0) != 0xe0)) return decodedLevels(file);
            // At most one frame a call: after a frame more may wait in the decoder, else it takes the next bytes. Once
            // they are all in, it still answers nothing once while it syncs (after the Xing or Info frame) before the
            // frames it holds: two empty answers in a row end the file.
            int empty = 0;
            while (empty < 2) {
                int samples = mpg.hip_decode1_headers(stream, chunk, Math.max(read, 0), left, right, info);
                if (samples < 0) throw unsupported(file);
                for (int i = 0; i < samples; i++) levels.add(left[i]);
                if (samples > 0) {
                    empty = 0;
                    read = Math.min(read, 0);
                } else if (read >= 0) {
                    read = in.read(chunk);
                } else {
                    empty++;
                }
            }
        }
        List<Integer> result = levels.finish();
        if (result.isEmpty()) throw unsupported(file);
        return result;
    }

    /** Any other audio file: its first audio track, decoded by the platform as the app's AudioExporter reads its sources. */
    private static List<Integer> decodedLevels(File file) throws IOException, AmplitudaException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = extractor.getTrackFormat(i);
                }
            }
            if (format == null) throw unsupported(file);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            boolean isFloat = false;
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            Levels levels = new Levels();
            boolean inputDone = false;
            // Tries that gave nothing since the input's end: a codec that gives nothing for a second more has ended.
            int emptyTries = 0;
            while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0 && emptyTries < 100) {
                int index = inputDone ? -1 : decoder.dequeueInputBuffer(10_000);
                if (index >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                    inputDone = size < 0;
                    decoder.queueInputBuffer(index, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    extractor.advance();
                }
                index = decoder.dequeueOutputBuffer(info, 10_000);
                emptyTries = inputDone && index == MediaCodec.INFO_TRY_AGAIN_LATER ? emptyTries + 1 : 0;
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat output = decoder.getOutputFormat();
                    if (output.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channels = output.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    isFloat = output.containsKey(MediaFormat.KEY_PCM_ENCODING)
                            && output.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT;
                } else if (index >= 0) {
                    ByteBuffer pcm = decoder.getOutputBuffer(index).order(ByteOrder.nativeOrder());
                    int frameSize = channels * (isFloat ? 4 : 2);
                    for (int at = info.offset; at + frameSize <= info.offset + info.size; at += frameSize) {
                        levels.add(isFloat ? (int) (pcm.getFloat(at) * 32767f) : pcm.getShort(at));
                    }
                    decoder.releaseOutputBuffer(index, false);
                }
            }
            List<Integer> result = levels.finish();
            if (result.isEmpty()) throw unsupported(file);
            return result;
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new AmplitudaException("can't decode " + file + ": " + e.getMessage(), e);
        } finally {
            if (decoder != null) decoder.release();
            extractor.release();
        }
    }

    /** Sums the 16-bit samples of one channel; each block of them gives its mean level, scaled to 0..128. */
    private static final class Levels {
        private final List<Integer> result = new ArrayList<>();
        private long sum;
        private int count;

        void add(int sample) {
            sum += Math.abs(sample);
            if (++count == SAMPLES_PER_AMPLITUDE) flush();
        }

        /** The last block, however short, gives its amplitude too. */
        List<Integer> finish() {
            if (count > 0) flush();
            return result;
        }

        private void flush() {
            result.add((int) (sum / count / 256));
            sum = 0;
            count = 0;
        }
    }

    private static String ascii(RandomAccessFile in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static AmplitudaException unsupported(File file) {
        return new AmplitudaException("unsupported audio: " + file, null);
    }
}
