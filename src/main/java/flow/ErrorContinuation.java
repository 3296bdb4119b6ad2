/*
 * Continuation for PatternItem.collectCatching. invokeSuspend records the resume result, sets
 * label's sign bit and returns whatever collectCatching gives when re-entered with null arguments
 * and itself.
 */
package flow;

public final class ErrorContinuation extends coroutineimpl.ContinuationImpl {
    public Throwable error;
    public Object result;
    public int label;

    public ErrorContinuation(tasks.internal.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PatternItem.collectCatching(null, null, null, this);
    }
}
