/*
 * Presents the range [start, end) of an int array as a fixed-size List<Integer> without copying.
 * Every lookup adds start to the caller's index, and searches return positions relative to start.
 * The backing array is shared, so subList views and set write through to the same storage.
 * Equality and hashing follow the java.util.List rules, so a slice can equal any other List
 * holding the same integers in the same order.
 */
package app.intarray;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class ImmutableIntArraySlice extends AbstractList<Integer> implements RandomAccess, Serializable {
    private static final long serialVersionUID = 0;
    /**
     * Exclusive upper bound into values; size() is end - start.
     */
    public final int end;
    /**
     * Inclusive array index that maps to list index 0.
     */
    public final int start;
    public final int[] values;

    public ImmutableIntArraySlice(int[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean contains(Object target) {
        // A target that is not an Integer, including null, is never contained.
        if (target instanceof Integer) {
            int i = this.start;
            while (true) {
                if (i >= this.end) {
                    i = -1;
                    break;
                } else if (this.values[i] == ((Integer) target).intValue()) {
                    break;
                } else {
                    i++;
                }
            }
            // -1 marks a scan that reached end without a match.
            if (i != -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Two slices are compared element by element at their own offsets, so slices over
        // different arrays or ranges can still be equal.
        if (object instanceof ImmutableIntArraySlice) {
            ImmutableIntArraySlice that = (ImmutableIntArraySlice) object;
            int r = size();
            if (that.size() != r) {
                return false;
            }
            int i2 = 0;
            while (i2 < r) {
                if (this.values[this.start + i2] != that.values[that.start + i2]) {
                    return false;
                }
                i2++;
            }
            return true;
        } else if (super.equals(object)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final int size() {
        return this.end - this.start;
    }

    @Override
    public final Integer get(int index) {
        // Bounds are checked against the slice size, not the backing array, so an index at or past
        // size() throws even when the array is longer.
        com.google.common.base.Preconditions.checkElementIndex(index, size());
        return Integer.valueOf(this.values[this.start + index]);
    }

    @Override
    public final int indexOf(Object target) {
        if (target instanceof Integer) {
            int i = this.start;
            while (true) {
                if (i >= this.end) {
                    i = -1;
                    break;
                } else if (this.values[i] == ((Integer) target).intValue()) {
                    break;
                } else {
                    i++;
                }
            }
            if (i >= 0) {
                // Converts the array index back to a slice index: with values {5, 7, 9}, start 1
                // and end 3, 9 is found at array index 2 and 1 is returned.
                return i - this.start;
            }
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object target) {
        if (target instanceof Integer) {
            // Scans backwards from the last element of the range, so the highest matching index is
            // found first.
            int i = this.end - 1;
            while (true) {
                if (i < this.start) {
                    i = -1;
                    break;
                } else if (this.values[i] == ((Integer) target).intValue()) {
                    break;
                } else {
                    i--;
                }
            }
            if (i >= 0) {
                return i - this.start;
            }
        }
        return -1;
    }

    @Override
    public final List<Integer> subList(int fromIndex, int toIndex) {
        // Throws IndexOutOfBoundsException unless 0 <= fromIndex <= toIndex <= size().
        com.google.common.base.Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        // An empty range returns the shared empty list, so subList never builds an empty slice.
        // Otherwise the offsets shift by start: start 2 with subList(1, 3) covers array indices 3
        // and 4.
        return fromIndex == toIndex ? Collections.emptyList() : new ImmutableIntArraySlice(this.values, this.start + fromIndex, this.start + toIndex);
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-based formula as List.hashCode, since an Integer hashes to its own
        // value; this keeps hashes consistent with the List equality above.
        int r = 1;
        for (int i = this.start; i < this.end; i++) {
            r = (r * 31) + this.values[i];
        }
        return r;
    }

    @Override
    public final Integer set(int i, Integer num) {
        // Writes through to the backing array, so the change shows in every slice over that array;
        // a null num throws NullPointerException on unboxing.
        com.google.common.base.Preconditions.checkElementIndex(i, size());
        int oldValue = this.values[this.start + i];
        this.values[this.start + i] = num.intValue();
        return Integer.valueOf(oldValue);
    }

    @Override
    public final String toString() {
        StringBuilder r0 = new StringBuilder(size() * 5);
        r0.append('[').append(this.values[this.start]);
        for (int i = this.start + 1; i < this.end; i++) {
            r0.append(", ").append(this.values[i]);
        }
        return r0.append(']').toString();
    }
}
