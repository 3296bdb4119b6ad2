/*
 * Continuation for owner.updateReelState: on resume it saves the result, sets the sign bit of
 * label to mark a resumption, and re-enters updateReelState passing itself.
 */
package app.reel;

import t8.c_2;

public final class ReelStateContinuation extends c_2 {

   public final ClientApiBroker owner;

    public int label;

    public Object result;

    public ReelStateContinuation(ClientApiBroker owner, c_2 paramContinuation) {
        super(paramContinuation);
        this.owner = owner;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.updateReelState(null, 0L, 0, null, this);
    }
}
