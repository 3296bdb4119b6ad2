/*
 * Continuation for SyncLambdaOff.emit. invokeSuspend stores the resume result, sets label's sign
 * bit and returns what emit yields when re-entered with a null first argument and itself.
 */
package flow;

public final class SyncEmitContinuation extends coroutineimpl.ContinuationImpl {
    public Object first;
    public final SyncLambdaOff owner;
    public SyncLambdaOff previous;
    public Object result;
    public int label;

    public SyncEmitContinuation(SyncLambdaOff owner, tasks.internal.Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
