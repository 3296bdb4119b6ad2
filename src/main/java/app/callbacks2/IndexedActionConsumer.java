/*
 * Pairs a pe2 source with a fixed index. invoke casts the event to we2 and calls xn0.a for kind 0,
 * or xn0.b for any other kind, with the source, the index and the event.
 */
package app.callbacks2;

import yads.of1;
import yads.pe2;
import yads.we2;
import yads.xn0;

public final class IndexedActionConsumer implements of1 {
    public final int kind;
    public final pe2 source;
    public final int index;

    public IndexedActionConsumer(pe2 source, int index, int kind) {
        this.kind = kind;
        this.source = source;
        this.index = index;
    }

    @Override // yads.of1
    public final void invoke(Object obj) {
        // An event that is not a we2 throws ClassCastException in either branch.
        switch (this.kind) {
            case 0:
                we2 event = (we2) obj;
                int position = this.index;
                xn0.a(this.source, position, event);
                return;
            default:
                we2 event2 = (we2) obj;
                int position2 = this.index;
                xn0.b(this.source, position2, event2);
                return;
        }
    }
}
