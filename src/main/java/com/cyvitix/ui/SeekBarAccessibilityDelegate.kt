/*
 * Shows a BoostVolumeSeekBar to accessibility services as a SeekBar with an integer range from 0
 * to max at its current progress. Scroll-forward and scroll-backward requests move it by
 * SeekBarClickListener.STEP through setProgressFromUser, the same call the volume buttons use.
 */
package com.cyvitix.ui

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Presents the volume bar to accessibility services as a seek bar over 0..max, and lets them move
 * it a step at a time.
 */
class SeekBarAccessibilityDelegate(private val bar: BoostVolumeSeekBar) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = SeekBar::class.java.name
        info.rangeInfo = AccessibilityNodeInfoCompat.RangeInfoCompat.obtain(
            AccessibilityNodeInfoCompat.RangeInfoCompat.RANGE_TYPE_INT, 0f, bar.max.toFloat(), bar.getProgress().toFloat()
        )
        if (bar.isEnabled) {
            // Actions are offered only where a move is possible: at 0 only forward, at max only
            // backward, and none while the bar is disabled.
            if (bar.getProgress() > 0) info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD)
            if (bar.getProgress() < bar.max) info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD)
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        val step = when (action) {
            AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD -> SeekBarClickListener.STEP
            AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD -> -SeekBarClickListener.STEP
            else -> return super.performAccessibilityAction(host, action, args)
        }
        // A disabled bar reports the scroll action as not handled and leaves its progress
        // unchanged.
        if (!bar.isEnabled) return false
        bar.setProgressFromUser(bar.getProgress() + step)
        return true
    }
}
