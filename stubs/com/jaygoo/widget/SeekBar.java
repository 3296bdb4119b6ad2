// Stand-in for one thumb of RangeSeekBar (jaygoo RangeSeekBar is not served): the drawable it is
// drawn with.
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar owner;
    int thumbDrawableId;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public void setThumbDrawableId(int thumbDrawableId) {
        this.thumbDrawableId = thumbDrawableId;
        owner.invalidate();
    }
}
