/*
 * Records the microphone to a WAV file on a background thread. startRecording opens a 44.1 kHz
 * mono 16-bit AudioRecord and starts a writer thread that streams samples into the file behind a
 * blank 44-byte header. stopRecording clears the volatile flag, waits for the writer to rewrite
 * that header with the final data size, and only then stops and releases the recorder. The flag
 * makes a second start or stop a no-op.
 */
package com.cyvitix.audiopicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cyvitix.audiopicker.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a 16-bit mono PCM WAV file in the picker's record folder, named
 * kgs_recorded_<time>.wav; filepath names the file of the last recording.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    public String filepath;

    private final Context context;
    private AudioRecord audioRecord;
    private Thread writer;
    private volatile boolean recording;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void startRecording() {
        if (recording) return;
        File file = new File(FileUtils.getRecordFile(context), "kgs_recorded_" + System.currentTimeMillis() + ".wav");
        filepath = file.getAbsolutePath();
        // getMinBufferSize can return a negative error code, and max with 4096 turns that into
        // 4096 too.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        recording = true;
        // The writer gets a fixed reference rather than reading the field, which stopRecording
        // sets to null.
        AudioRecord record = audioRecord;
        writer = new Thread(() -> write(record, file, bufferSize), "audio-recorder");
        writer.start();
    }

    public void stopRecording() {
        if (!recording) return;
        recording = false;
        try {
            // Joining first lets the writer's last read and the header rewrite finish before the
            // recorder is stopped and released.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    private void write(AudioRecord record, File file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            // This reserves room for the header, which is overwritten once the data size is known.
            out.write(new byte[HEADER_SIZE]);
            long dataSize = 0;
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataSize += read;
                } else if (read < 0) {
                    break;
                }
            }
            out.seek(0);
            out.write(header(dataSize));
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    private static byte[] header(long dataSize) {
        // Two bytes per mono 16-bit sample: 44100 × 2 = 88200 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after these first 8 bytes, so 88200 data bytes give 36 +
        // 88200 = 88236.
        putInt(h, 4, (int) (36 + dataSize));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        // This writes little-endian: 44100 (0x0000AC44) becomes bytes 0x44, 0xAC, 0x00, 0x00.
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
