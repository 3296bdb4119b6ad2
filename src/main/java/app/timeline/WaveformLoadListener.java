/*
 * Receives the amplitude-extraction result for one track and forwards it to the waveform seekbar
 * on the UI thread. On success it copies the amplitudes into an int array that always holds at
 * least one positive value, then posts it with an ActionRunnable. On failure it posts a
 * DispatchRunnable for the seekbar instead. Both paths reach the activity through the task's
 * adapter.
 */
package app.timeline;

import app.adapter.WaveformTask;
import tasks.internal.DispatchRunnable;
import actions.ActionRunnable;

import com.cyvitix.CustomWaveFormSeekbar;
import com.linc.amplituda.AmplitudaResult;
import com.linc.amplituda.callback.AmplitudaErrorListener;
import com.linc.amplituda.callback.AmplitudaSuccessListener;
import com.linc.amplituda.exceptions.AmplitudaException;

import java.util.List;

public final class WaveformLoadListener implements AmplitudaSuccessListener, AmplitudaErrorListener {

    public final WaveformTask task;
    public final CustomWaveFormSeekbar seekbar;

    public WaveformLoadListener(WaveformTask task, CustomWaveFormSeekbar seekbar) {
        this.task = task;
        this.seekbar = seekbar;
    }


    @Override
    public void onError(AmplitudaException exception) {
        BaseTimelineAdapter adapter = (TimelineAdapter) task.adapter;
        // runOnUiThread keeps the seekbar change on the main thread, as Android requires for
        // views.
        adapter.activity.runOnUiThread(new DispatchRunnable(seekbar, 17));
    }

    @Override
    public void onSuccess(AmplitudaResult result) {
        task.getClass();
        List<Integer> amps = result.amplitudesAsList();
        int[] array;
        BaseTimelineAdapter adapter = (TimelineAdapter) task.adapter;
        adapter.getClass();

        // A null or empty list becomes a six-entry placeholder whose last value is 1.
        if (amps == null || amps.size() == 0) {
            array = new int[]{0, 0, 0, 0, 0, 1};
        } else {
            array = new int[amps.size()];
            int i = 0;
            boolean allZero = true;
            for (int value : amps) {
                array[i++] = value;
                // Only values above zero clear allZero, so negative values count the same as
                // zeros.
                if (value > 0)
                    allZero = false;
            }
            // When no value is positive, the last entry is set to 1; for example, [0, 0, 0]
            // becomes [0, 0, 1].
            if (allZero)
                array[amps.size() - 1] = 1;
        }
        adapter.activity.runOnUiThread(new ActionRunnable(3, seekbar, array));
        // The list is cleared only after its values were copied, so the posted array is
        // unaffected.
        if (amps != null)
            amps.clear();

    }
}
