// Stand-in for Amplituda (waveform amplitudes; JitPack only, not served): reads PCM WAV files itself
// and answers an error for any other format.
package com.linc.amplituda;

import java.util.ArrayList;
import java.util.List;

public final class AmplitudaResult<T> {
    private final List<Integer> amplitudes;

    AmplitudaResult(T audioSource, List<Integer> amplitudes) {
        this.amplitudes = amplitudes;
    }

    /** A fresh list each call, so the caller may change it. */
    public List<Integer> amplitudesAsList() {
        return new ArrayList<>(amplitudes);
    }
}
