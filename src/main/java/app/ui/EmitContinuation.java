/*
 * Continuation that carries the resumed value and a state word for MapCollector.emit.
 */
package app.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public final MapCollector this$0;

    public EmitContinuation(MapCollector mapCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = mapCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Stores the value delivered on resume, sets the sign bit of stateBits, then re-enters
        // emit with a null element and this continuation.
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
