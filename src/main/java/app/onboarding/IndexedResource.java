/*
 * An immutable pairing of an int index with a boxed resource id that may be null.
 */
package app.onboarding;

public final class IndexedResource {
    public final int index;
    public final Integer resId;

    public IndexedResource(int index, Integer resId) {
        this.index = index;
        this.resId = resId;
    }
}
