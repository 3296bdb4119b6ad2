/*
 * Wraps an int array as a value object whose equality, hash and text form depend only on the
 * elements in order. The constructor keeps the passed array itself rather than a copy, so size
 * equals its length. On deserialization, empty instances are mapped to the shared EMPTY constant.
 */
package app.intarray;

import java.io.Serializable;
import java.util.Arrays;

public final class ImmutableIntArray implements Serializable {
    public static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);
    public final int[] values;
    public final int size;

    public ImmutableIntArray(int[] values) {
        int[] newValues = values;
        this.values = newValues;
        this.size = newValues.length;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray that = (ImmutableIntArray) object;
        if (this.size != that.size) {
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            // Both index checks pass on every iteration, because the sizes were found equal just
            // above.
            com.google.common.base.Preconditions.checkElementIndex(i, this.size);
            int value = this.values[i];
            com.google.common.base.Preconditions.checkElementIndex(i, that.size);
            if (value != that.values[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int r = 1;
        for (int i = 0; i < this.size; i++) {
            // Polynomial hash with multiplier 31, starting at 1; for [1, 2] it gives (1*31+1)*31+2
            // = 994.
            r = (r * 31) + this.values[i];
        }
        return r;
    }

    public Object readResolve() {
        // Replaces any deserialized empty array with EMPTY, so empty instances collapse to one
        // object.
        return this.size == 0 ? EMPTY : this;
    }

    @Override
    public final String toString() {
        if (this.size == 0) {
            return "[]";
        }
        // Capacity allows about five characters per element to limit buffer growth.
        StringBuilder r0 = new StringBuilder(this.size * 5);
        r0.append('[').append(this.values[0]);
        for (int i = 1; i < this.size; i++) {
            r0.append(", ").append(this.values[i]);
        }
        return r0.append(']').toString();
    }

    public Object writeReplace() {
        return this.size < this.values.length ? new ImmutableIntArray(Arrays.copyOfRange(this.values, 0, this.size)) : this;
    }
}
