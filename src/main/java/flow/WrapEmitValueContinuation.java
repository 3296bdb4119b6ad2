/*
 * Another continuation for WrapCollector.emit, which adds a value field. invokeSuspend stores the
 * resume result, flags label and returns what emit gives for a null first argument and itself.
 */
package flow;

import collectors.WrapCollector;

public final class WrapEmitValueContinuation extends coroutineimpl.ContinuationImpl {
    public final WrapCollector collector;
    public WrapCollector previous;
    public Object result;
    public int label;
    public Object value;

    public WrapEmitValueContinuation(WrapCollector collector, tasks.internal.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
