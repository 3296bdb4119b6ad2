/*
 * An already-initialized Lazy that returns the stored value. For kind 2, toString prints the value
 * through String.valueOf, so null prints as "null"; other kinds use the default Object form.
 */
package app.ui.videoplayer;

import java.io.Serializable;

import kotlin.Lazy;

public final class SerializableValueHolder implements Serializable, Lazy<Object> {
    public final int kind;

    public final Object value;

    public SerializableValueHolder(Object value2, int i) {
        this.kind = i;
        this.value = value2;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 2:
                return String.valueOf(this.value);
            default:
                return super.toString();
        }
    }
}
