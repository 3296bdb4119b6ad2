/*
 * Receives Amplituda's extraction result for the trim screen. It turns the amplitude list into an
 * int array and sends it to the UI thread through a WaveformUpdateTask with code 29. On error, it
 * posts a DispatchRunnable with code 12 instead. Both paths use the AudioTrimTaskRunnable that
 * started the extraction to reach the activity.
 */
package app.audio.extract;

import android.app.Activity;

import app.util.WaveformUpdateTask;
import com.linc.amplituda.AmplitudaResult;
import com.linc.amplituda.callback.AmplitudaErrorListener;
import com.linc.amplituda.callback.AmplitudaSuccessListener;
import com.linc.amplituda.exceptions.AmplitudaException;

import java.util.List;

import tasks.internal.DispatchRunnable;

public final class TrimWaveformCallback implements AmplitudaSuccessListener, AmplitudaErrorListener {
    public final AudioTrimTaskRunnable task;

    public TrimWaveformCallback(AudioTrimTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void onError(AmplitudaException exception) {
        AudioTrimTaskRunnable audioTrimTaskRunnable = this.task;
        DispatchRunnable dispatch = new DispatchRunnable(audioTrimTaskRunnable, 12);
        audioTrimTaskRunnable.activity.runOnUiThread(dispatch);
    }

    @Override
    public void onSuccess(AmplitudaResult result) {
        AudioTrimTaskRunnable audioTrimTaskRunnable = this.task;
        List list = result.amplitudesAsList();
        list.size();
        list.toString();
        Activity host = audioTrimTaskRunnable.activity;
        int[] amplitudes;
        // An empty result becomes six samples, five zeros and a final 1, so the array is never
        // empty and never all zero.
        if (list.size() == 0) {
            amplitudes = new int[]{0, 0, 0, 0, 0, 1};
        } else {
            amplitudes = new int[list.size()];
            int silent = 1;
            int index = 0;
            for (Integer amplitude : (List<Integer>) list) {
                int next = index + 1;
                amplitudes[index] = amplitude;
                // silent stays 1 only if no sample is above zero, so negative values count as
                // silent too.
                if (amplitude.intValue() > 0) {
                    silent = 0;
                }
                index = next;
            }
            // An all-zero waveform gets one non-zero sample at the end.
            if (silent != 0) {
                amplitudes[list.size() - 1] = 1;
            }
        }
        host.runOnUiThread(new WaveformUpdateTask(29, audioTrimTaskRunnable, amplitudes));
        // The list is cleared only after its values have been copied into the array and the task
        // has been posted.
        list.clear();
    }
}
