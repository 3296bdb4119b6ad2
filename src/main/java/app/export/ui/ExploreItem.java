/*
 * Immutable value that pairs an EditMode with an icon resource id and a label int; it is compared
 * and hashed on all three fields.
 */
package app.export.ui;

public final class ExploreItem {
    public final EditMode feature;
    public final int iconRes;
    public final int label;

    public ExploreItem(EditMode feature, int iconRes, int label) {
        this.feature = feature;
        this.iconRes = iconRes;
        this.label = label;
    }

    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof ExploreItem)) return false;

        ExploreItem that = (ExploreItem) other;

        // Compares feature by reference, which gives the same result as equals for enum constants.
        if (feature != that.feature) return false;
        if (iconRes != that.iconRes) return false;
        return label == that.label;
    }

    public int hashCode() {
        // feature must be non-null, or this line throws NullPointerException.
        // Integer.hashCode(label) is just label itself.
        int result = feature.hashCode();
        result = 31 * result + iconRes;
        result = 31 * result + Integer.hashCode(label);
        return result;
    }

    public String toString() {
        return "ExploreItem(feature=" + feature + ", iconRes=" + iconRes + ", label=" + label + ")";
    }
}
