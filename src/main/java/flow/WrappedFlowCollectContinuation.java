/*
 * Continuation for WrappedFlow.collect. invokeSuspend stores the resume result, sets label's sign
 * bit and returns what collect gives when re-entered with a null first argument and itself; the
 * collector field stays mutable.
 */
package flow;

import app.ui.WrappedFlow;
import collectors.WrapCollector;

public final class WrappedFlowCollectContinuation extends coroutineimpl.ContinuationImpl {
    public WrapCollector collector;
    public final WrappedFlow flow;
    public Object result;
    public int label;

    public WrappedFlowCollectContinuation(WrappedFlow flow, tasks.internal.Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
