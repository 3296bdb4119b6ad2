// Stand-in for Amplituda (waveform amplitudes; JitPack only, not served): reads PCM WAV files itself
// and answers an error for any other format.
package com.linc.amplituda.exceptions;

public class AmplitudaException extends Exception {
    public AmplitudaException(String message, Throwable cause) {
        super(message, cause);
    }
}
