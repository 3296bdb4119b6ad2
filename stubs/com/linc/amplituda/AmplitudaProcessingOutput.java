// Stand-in for Amplituda (waveform amplitudes; JitPack only, not served): what Amplituda found in the audio
// file, handed to a listener.
package com.linc.amplituda;

import com.linc.amplituda.callback.AmplitudaErrorListener;
import com.linc.amplituda.callback.AmplitudaSuccessListener;
import com.linc.amplituda.exceptions.AmplitudaException;

import java.util.List;

/** The outcome of one processAudio call, handed to one of the two listeners by get(). */
public final class AmplitudaProcessingOutput<T> {
    interface Work {
        List<Integer> run() throws AmplitudaException;
    }

    private final T source;
    private final Work work;

    AmplitudaProcessingOutput(T source, Work work) {
        this.source = source;
        this.work = work;
    }

    /** Processes the audio on the calling thread and answers one of the listeners. */
    public void get(AmplitudaSuccessListener<T> onSuccess, AmplitudaErrorListener onError) {
        List<Integer> amplitudes;
        try {
            amplitudes = work.run();
        } catch (AmplitudaException e) {
            if (onError != null) onError.onError(e);
            return;
        }
        onSuccess.onSuccess(new AmplitudaResult<>(source, amplitudes));
    }
}
