package app.util;

import app.audio.extract.AudioTrimTaskRunnable;
import app.audio.extract.WaveformCallback;

import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;
import com.linc.amplituda.Amplituda;

import java.io.File;

/**
 * The audio cutter's waveform work; kind picks it. 28 (on the waveform thread): computes the
 * amplitudes of the file in value for the cutter in target, whose WaveformCallback answers. 27 (on
 * the UI thread): shows the amplitudes in value on the waveform of the cutter that the task in
 * target was made for. 29 (on the UI thread): shows them on the waveform of the track trimmer whose task is in
 * target.
 */
public final class WaveformUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public WaveformUpdateTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 27: {
                WaveformUpdateTask task = (WaveformUpdateTask) target;
                ((AndroidCutterAudioTrimActivity) task.target).waveformBar.setSample((int[]) value);
                return;
            }
            case 29:
                ((AudioTrimTaskRunnable) target).activity.waveformSeekBar.setSample((int[]) value);
                return;
            case 28: {
                AndroidCutterAudioTrimActivity activity = (AndroidCutterAudioTrimActivity) target;
                WaveformCallback callback = new WaveformCallback(this);
                new Amplituda(activity).processAudio(((File) value).getPath()).get(callback, callback);
                return;
            }
        }
    }
}
