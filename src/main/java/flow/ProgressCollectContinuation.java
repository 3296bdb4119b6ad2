/*
 * Continuation for ProgressCallback.collect. Unlike CollectContinuation, invokeSuspend returns
 * collect's own result after storing the resume value and flagging label, so a value or the
 * suspension marker passes straight back.
 */
package flow;

public final class ProgressCollectContinuation extends coroutineimpl.ContinuationImpl {
    public final ProgressCallback collector;
    public Object value;
    public FlowEmitter emitter;
    public Object result;
    public int label;

    public ProgressCollectContinuation(ProgressCallback collector, tasks.internal.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.collector.collect(null, this);
    }
}
