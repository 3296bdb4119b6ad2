package com.cyvitix.audiopicker.ad;

import callback.ActionCallback;

import sync.SyncLambdaOff;

public class TestDeviceIDAdd {
    SyncLambdaOff request;

    // Builds a fresh request on each call and keeps it in the field.
    public SyncLambdaOff getRequest() {
        // The argument 28 is passed through unexplained; the request field is replaced on every
        // call, so earlier results are not reused.
        ActionCallback request = new ActionCallback(28);
        this.request = new SyncLambdaOff(request);

        return this.request;
    }
}
