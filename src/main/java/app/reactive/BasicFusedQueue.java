/*
 * A single-slot queue for one downstream. It holds at most one value in a field and keeps the
 * slot's state in the inherited integer.
 */
package app.reactive;

public abstract class BasicFusedQueue extends AbstractFusedQueue {
    private static final long serialVersionUID = -5502432239815349361L;
    public final J7.j_2 downstream;
    public Object value;

    public BasicFusedQueue(J7.j_2 downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void clear() {
        lazySet(32);
        this.value = null;
    }

    @Override
    public final int f(int mode) {
        // Ignores the requested mode, records state 8 and always returns 2.
        lazySet(8);
        return 2;
    }

    @Override
    public final boolean isEmpty() {
        // Reports empty in every state except 16, so states 8 and 32 both count as empty.
        boolean z = get() != 16;
        return z;
    }

    @Override
    public final Object poll() {
        // 16 marks a value that is ready to be taken
        if (get() != 16) {
            return null;
        }
        Object value = this.value;
        this.value = null;
        // Storing 32 after taking the value makes any later poll return null until the state is
        // set to 16 again.
        lazySet(32);
        return value;
    }
}
