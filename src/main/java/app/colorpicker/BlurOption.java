/*
 * An immutable blur choice that pairs an id with a percent and compares by value, so equal options
 * match in lists and hash sets.
 */
package app.colorpicker;

public final class BlurOption extends EffectOption {
    public final int id;
    public final float percent;

    public BlurOption(int id_, float percent) {
        this.id = id_;
        this.percent = percent;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BlurOption)) return false;
        BlurOption bo = (BlurOption) other;
        if (this.id != bo.id) return false;
        // Float.compare treats NaN as equal to itself and keeps 0.0f and -0.0f apart, unlike ==.
        return Float.compare(this.percent, bo.percent) == 0;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(id);
        result = result * 31 + Float.hashCode(percent);
        return result;
    }

    @Override
    public String toString() {
        return "Blur(id=" + id + ", percent=" + percent + ")";
    }
}
