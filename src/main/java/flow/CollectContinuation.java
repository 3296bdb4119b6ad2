/*
 * Continuation for StateEvent.collect. invokeSuspend keeps the resume result in value, flags label
 * and re-enters collect with a null first argument and itself as the continuation.
 */
package flow;

public final class CollectContinuation extends coroutineimpl.ContinuationImpl {
    public jobs.Job owner;
    public Object first;
    public Object value;
    public SharedFlowSlot slot;
    public final StateEvent collector;
    public int label;
    public StateEvent stateEvent;
    public FlowEmitter emitter;

    public CollectContinuation(StateEvent collector, tasks.internal.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Setting the sign bit keeps the low 31 bits, so a label of 2 becomes Integer.MIN_VALUE +
        // 2. Doing it twice changes nothing.
        this.label |= Integer.MIN_VALUE;
        // collect never completes normally, so the result is always suspension
        this.collector.collect(null, this);
        return intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
