/*
 * Handles amplitudes the same way as TrimWaveformCallback, but for the cutter screen. The held
 * WaveformUpdateTask's target is cast to AndroidCutterAudioTrimActivity. Results go out through a
 * new WaveformUpdateTask with code 27 that wraps the held task, and errors go through a
 * DispatchRunnable with code 10. A target of any other type fails the cast.
 */
package app.audio.extract;

import android.app.Activity;

import app.util.WaveformUpdateTask;
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;
import com.linc.amplituda.AmplitudaResult;
import com.linc.amplituda.callback.AmplitudaErrorListener;
import com.linc.amplituda.callback.AmplitudaSuccessListener;
import com.linc.amplituda.exceptions.AmplitudaException;

import java.util.List;

import tasks.internal.DispatchRunnable;

public final class WaveformCallback implements AmplitudaSuccessListener, AmplitudaErrorListener {
    public final WaveformUpdateTask task;

    public WaveformCallback(WaveformUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onError(AmplitudaException exception) {
        WaveformUpdateTask task = this.task;
        DispatchRunnable dispatch = new DispatchRunnable(task, 10);
        ((AndroidCutterAudioTrimActivity) task.target).runOnUiThread(dispatch);
    }

    @Override
    public void onSuccess(AmplitudaResult result) {
        WaveformUpdateTask task = this.task;
        List list = result.amplitudesAsList();
        list.size();
        list.toString();
        Activity host = (AndroidCutterAudioTrimActivity) task.target;
        int[] amplitudes;
        // An empty result becomes five zeros followed by a 1, so the waveform is never empty and
        // never all zero.
        if (list.size() == 0) {
            amplitudes = new int[]{0, 0, 0, 0, 0, 1};
        } else {
            amplitudes = new int[list.size()];
            int silent = 1;
            int index = 0;
            for (Integer amplitude : (List<Integer>) list) {
                int next = index + 1;
                amplitudes[index] = amplitude;
                // Any sample above zero clears silent. Zero and negative samples leave it set.
                if (amplitude.intValue() > 0) {
                    silent = 0;
                }
                index = next;
            }
            // An all-zero waveform gets one non-zero sample at the end.
            if (silent != 0) {
                // For example, [0, 0] becomes [0, 1]. A single positive sample anywhere keeps the
                // array as extracted.
                amplitudes[list.size() - 1] = 1;
            }
        }
        host.runOnUiThread(new WaveformUpdateTask(27, task, amplitudes));
        // The list is cleared only after its values have been copied into amplitudes and the
        // update has been posted.
        list.clear();
    }
}
