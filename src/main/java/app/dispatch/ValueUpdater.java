/*
 * Replaces the store's state with J7.g_2.a of the held value when run; both kinds do exactly the
 * same thing.
 */
package app.dispatch;

public final class ValueUpdater implements N7.a_2 {
    public final int kind;
    public final StateStore store;
    public final N3.d value;

    public ValueUpdater(StateStore source, N3.d newValue, int i) {
        this.kind = i;
        this.store = source;
        this.value = newValue;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StateStore storeV = this.store;
                // getClass throws NullPointerException if the store is null, before state is
                // touched.
                storeV.getClass();
                storeV.state = J7.g_2.a(this.value);
                return;
            default:
                StateStore stateStore = this.store;
                // This repeats case 0, so any kind value gives the same assignment.
                stateStore.getClass();
                stateStore.state = J7.g_2.a(this.value);
                return;
        }
    }
}
