/*
 * Continuation for ClientSettings.collect. invokeSuspend stores the resume result, sets label's
 * sign bit and returns collect's result when re-entered with a null first argument. collector is
 * fixed, while settings is a separate mutable field.
 */
package flow;

public final class SettingsCollectContinuation extends coroutineimpl.ContinuationImpl {
    public final ClientSettings collector;
    public Object result;
    public FlowEmitter emitter;
    public ClientSettings settings;
    public int label;

    public SettingsCollectContinuation(ClientSettings collector, tasks.internal.Continuation completion) {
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
