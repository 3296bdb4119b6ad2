/*
 * Forwards each received string, together with the owner and a key fixed at construction, to lw1.b
 * when kind is 0 or to lw1.a otherwise. The key comes before the value.
 */
package app.callbacks2;

import yads.lw1;
import yads.rw1;

public final class StringConsumerAction implements rw1 {
    public final int kind;
    public final lw1 owner;
    public final String key;

    public StringConsumerAction(lw1 owner, String key, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override // yads.rw1
    public final void a(String value) {
        switch (this.kind) {
            case 0:
                lw1.b(this.owner, this.key, value);
                return;
            default:
                lw1.a(this.owner, this.key, value);
                return;
        }
    }
}
