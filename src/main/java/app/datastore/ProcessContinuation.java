/*
 * Holds the state of a suspended call to SessionsDataStore.updateValue. On resume, it stores the
 * result, sets bit 31 of label and calls updateValue again, with null for both value arguments and
 * itself as the continuation.
 */
package app.datastore;

import app.coroutines.impl.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {

    public final SessionsDataStore owner;

    public Object result;

    public int label;

    public ProcessContinuation(SessionsDataStore owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.updateValue(null, null, this);
    }
}
