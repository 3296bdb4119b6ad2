/*
 * Holds the state of a suspended call to SyncLambdaOn.sync. On resume, invokeSuspend stores the
 * result, marks label and calls sync again with this same object.
 */
package app.datastore;

import app.coroutines.impl.ContinuationImpl;
import app.settings.SessionsSettings;

public final class EncodeContinuation extends ContinuationImpl {
    public Object value;

    public Object result;

    public int label;

    public SessionsSettings sessionsSettings;

    public final SyncLambdaOn encoder;


    public EncodeContinuation(SyncLambdaOn encoder2, ContinuationImpl continuation) {
        super(continuation);
        encoder = encoder2;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only bit 31 is set and the lower bits are kept, so a label of 1 becomes 0x80000001,
        // which is negative as an int.
        label |= 0x80000000;
        return encoder.sync(this);
    }
}
