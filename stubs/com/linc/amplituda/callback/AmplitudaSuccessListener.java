// Stand-in for Amplituda (waveform amplitudes; JitPack only, not served): reads PCM WAV files itself
// and answers an error for any other format.
package com.linc.amplituda.callback;

import com.linc.amplituda.AmplitudaResult;

public interface AmplitudaSuccessListener<T> {
    void onSuccess(AmplitudaResult<T> result);
}
