/*
 * Holds the state of a suspended call to SessionsWorker.run. invokeSuspend records the resumed
 * result, sets bit 31 of label while keeping the lower bits, and calls run again with this same
 * continuation.
 */
package app.datastore;

import app.coroutines.impl.ContinuationImpl;

public final class StatefulContinuation extends ContinuationImpl {

    public final SessionsWorker owner;

    public SessionsWorker step;

    public Object result;

    public int label;

    public StatefulContinuation(final SessionsWorker owner, final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }


    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.run(this);
    }
}
