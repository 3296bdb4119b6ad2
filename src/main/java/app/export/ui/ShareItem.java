/*
 * Immutable value that describes one share option: a ShareTarget, an icon resource id, a label int
 * and whether the option supports audio. Equality and hashing use all four fields.
 */
package app.export.ui;

public final class ShareItem {
    public final ShareTarget target;
    public final int iconRes;
    public final int label;
    public final boolean supportsAudio;

    public ShareItem(ShareTarget target, int iconRes, int label, boolean supportsAudio) {
        this.target = target;
        this.iconRes = iconRes;
        this.label = label;
        this.supportsAudio = supportsAudio;
    }

    public boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof ShareItem)) return false;

        ShareItem that = (ShareItem) other;

        if (target != that.target) return false;
        if (iconRes != that.iconRes) return false;
        if (label != that.label) return false;
        return supportsAudio == that.supportsAudio;
    }

    public int hashCode() {
        // target must be non-null, or this line throws NullPointerException. Each field is folded
        // in with the factor 31. Boolean.hashCode gives 1231 for true and 1237 for false, so two
        // items that differ only in supportsAudio get different hashes.
        int result = target.hashCode();
        result = 31 * result + iconRes;
        result = 31 * result + label;
        result = 31 * result + Boolean.hashCode(supportsAudio);
        return result;
    }

    public String toString() {
        return "ShareItem(target=" + target + ", iconRes=" + iconRes + ", label=" + label + ", supportsAudio=" + supportsAudio + ")";
    }
}
