/*
 * The slot is free while state holds null. allocate claims it by swapping null for
 * PatternItem.NONE, and free resets it to null with no continuations to resume.
 */
package flow;

import java.util.concurrent.atomic.AtomicReference;

public final class SharedFlowSlot extends slots.AbstractSlot {
    public final AtomicReference state = new AtomicReference(null);

    @Override
    public final boolean allocate(slots.SlotOwner owner) {
        // compareAndSet makes a second allocate on a taken slot return false, even under
        // concurrent callers.
        return this.state.compareAndSet(null, PatternItem.NONE);
    }

    @Override
    public final tasks.internal.Continuation[] free(slots.SlotOwner owner) {
        this.state.set(null);
        return slots.SlotDefaults.EMPTY_RESUMES;
    }
}
