/*
 * Holder that is either empty, via the no-argument constructor, or holds a non-null value.
 * getValue throws NoSuchElementException when empty, and the one-argument constructor rejects null
 * with NullPointerException.
 */
package app.perf;

import java.util.NoSuchElementException;

public final class OptionalValue {
    public final Object value;

    public OptionalValue() {
        this.value = null;
    }

    public final Object getValue() {
        Object obj = this.value;
        if (obj == null) {
            throw new NoSuchElementException("No value present");
        }
        return obj;
    }

    public final boolean isPresent() {
        return this.value != null;
    }

    public OptionalValue(Object obj) {
        if (obj == null) {
            throw new NullPointerException("value for optional is empty.");
        }
        this.value = obj;
    }
}
