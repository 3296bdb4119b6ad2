/*
 * kind fixes the input type: kind 0 tests a String with xd0.a and any other kind tests a
 * Map.Entry. An input of the wrong type throws ClassCastException.
 */
package app.callbacks2;

import java.util.Map;

import yads.ig2;
import yads.xd0;

public final class StringFilterPredicate implements ig2 {
    public final int kind;

    public StringFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override // yads.ig2
    public final boolean apply(Object obj) {
        switch (this.kind) {
            case 0:
                return xd0.a((String) obj);
            default:
                return xd0.a((Map.Entry) obj);
        }
    }
}
