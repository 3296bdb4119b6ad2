/*
 * Calls one of nine xn0 static methods, chosen by kind, with the stored pe2 source and the event
 * cast to we2.
 */
package app.callbacks2;

import yads.of1;
import yads.pe2;
import yads.we2;
import yads.xn0;

public final class MediaActionConsumer implements of1 {
    public final int kind;
    public final pe2 source;

    public MediaActionConsumer(pe2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // yads.of1
    public final void invoke(Object obj) {
        // Kinds 0 to 7 map in order to xn0.a through xn0.h, so kind 3 calls xn0.d. Any other
        // value, including 8 or a negative, falls through to xn0.i.
        switch (this.kind) {
            case 0:
                xn0.a(this.source, (we2) obj);
                return;
            case 1:
                xn0.b(this.source, (we2) obj);
                return;
            case 2:
                xn0.c(this.source, (we2) obj);
                return;
            case 3:
                xn0.d(this.source, (we2) obj);
                return;
            case 4:
                xn0.e(this.source, (we2) obj);
                return;
            case 5:
                xn0.f(this.source, (we2) obj);
                return;
            case 6:
                xn0.g(this.source, (we2) obj);
                return;
            case 7:
                xn0.h(this.source, (we2) obj);
                return;
            default:
                xn0.i(this.source, (we2) obj);
                return;
        }
    }
}
