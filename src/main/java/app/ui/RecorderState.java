/*
 * Mutable holder for a recording session's AudioRecord, LAME MP3 encoder, output file and stream,
 * state code, file name and path, and recording flag.
 */
package app.ui;

import android.content.Context;
import android.media.AudioRecord;

import com.naman14.androidlame.AndroidLame;

import java.io.File;
import java.io.FileOutputStream;

public final class RecorderState {
    public AudioRecord audioRecord;
    public AndroidLame encoder;
    public File outputFile;
    public FileOutputStream outputStream;
    public int state;
    public Context context = null;
    public String filePath = null;
    public String fileName = null;
    public boolean recording = false;
}
