package com.cyvitix.audiopicker

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Background of the "go pro" card of the unlock dialog: an orange gradient with rounded corners
 * of 12 dp.
 */
class GoProCardBackground(density: Float) : GradientDrawable(
    Orientation.LEFT_RIGHT,
    intArrayOf(Color.parseColor("#FFFF8A00"), Color.parseColor("#FFFF5722")),
) {
    init {
        cornerRadius = 12f * density
    }
}
