/*
 * Throws its stored error on every emit call and ignores the value, so emit never returns
 * normally.
 */
package flow;

public final class ThrowingEmitter implements FlowEmitter {
    public final Throwable error;

    public ThrowingEmitter(Throwable error) {
        this.error = error;
    }

    @Override
    public final Object emit(Object obj, tasks.internal.Continuation continuation) {
        throw sneakyThrow(this.error);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through without a
        // ClassCastException and the method never returns.
        throw (T) thrown;
    }
}
