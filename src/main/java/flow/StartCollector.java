/*
 * Emits SharingCommand.START once. Returns the suspension marker if emit suspended; otherwise
 * returns Unit.INSTANCE, dropping any other value emit gave.
 */
package flow;

public final class StartCollector implements FlowCollector {
    @Override
    public final Object collect(FlowEmitter flowEmitter, tasks.internal.Continuation continuation) {
        Object emit = flowEmitter.emit(SharingCommand.START, continuation);
        return emit == intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? emit : kotlinbase.Unit.INSTANCE;
    }
}
