/*
 * Continuation for PatternItem.emitAllFromChannel. invokeSuspend stores the resume value, sets
 * label's sign bit and re-enters that method with two nulls, false and itself, returning its
 * result.
 */
package flow;

public final class FlowStateContinuation extends coroutineimpl.ContinuationImpl {
    public channels.ChannelIterator subscriber;
    public Object value;
    public int label;
    public channels.ReceiveChannel stateFlow;
    public FlowEmitter emitter;
    public boolean flag;

    public FlowStateContinuation(tasks.internal.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return PatternItem.emitAllFromChannel(null, null, false, this);
    }
}
