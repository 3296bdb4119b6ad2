// Stand-in for RangeSeekBar's listener (jaygoo RangeSeekBar is not served): told the range after
// each change the user makes by dragging a thumb.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue);
}
