/*
 * Adapter that lets one object serve as both the success and the error callback of an Amplituda
 * call. Each callback hands its result or exception unchanged to a static method on
 * NewRecordFragment, together with the fragment and the HandlerThread captured at construction.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.os.HandlerThread;

import com.linc.amplituda.AmplitudaResult;
import com.linc.amplituda.callback.AmplitudaErrorListener;
import com.linc.amplituda.callback.AmplitudaSuccessListener;
import com.linc.amplituda.exceptions.AmplitudaException;

public final class NewRecordAmplitudaListener implements AmplitudaSuccessListener, AmplitudaErrorListener {
    public final NewRecordFragment fragment;
    public final HandlerThread handlerThread;

    public NewRecordAmplitudaListener(NewRecordFragment fragment, HandlerThread thread) {
        super();
        this.fragment = fragment;
        this.handlerThread = thread;
    }

    @Override
    public void onError(AmplitudaException exception) {
        NewRecordFragment.onWaveError(this.fragment, this.handlerThread, exception);
    }

    @Override
    public void onSuccess(AmplitudaResult result) {
        NewRecordFragment.onWaveAmplitudesReady(this.fragment, this.handlerThread, result);
    }
}
