/*
 * Carries the suspended state of ClientApiBroker.loadReels between resumptions. Its fields keep
 * the broker, video info, index, count and layout across a suspension, and label records the
 * resume point.
 */
package app.reel;

import android.widget.LinearLayout;

import kgs.com.videoreel.models.ReelVideoInfo;

import t8.c_2;

public final class ReelLoadContinuation extends c_2 {

    public final ClientApiBroker

    owner;

    public ClientApiBroker

            broker;

    public ReelVideoInfo

            videoInfo;

    public int index;

    public int

            count;

    public LinearLayout layout;

    public Object result;

    public int label;

    public ReelLoadContinuation(
            ClientApiBroker
                    paramClientApiBroker, c_2
            paramContinuation) {
        super(paramContinuation);
        this.owner = paramClientApiBroker;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this call as a resumption before loadReels is
        // re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return ClientApiBroker.loadReels(
                owner, null, null, 0L, this);
    }
}
