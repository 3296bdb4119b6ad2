/*
 * Continuation for WrapCollector.emit. invokeSuspend keeps the resume result, sets the sign bit of
 * label and re-enters emit with a null first argument and itself, returning its result.
 */
package flow;

import collectors.WrapCollector;

public final class WrapEmitContinuation extends coroutineimpl.ContinuationImpl {
    public final WrapCollector collector;
    public WrapCollector previous;
    public Object result;
    public int label;

    public WrapEmitContinuation(WrapCollector collector, tasks.internal.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
