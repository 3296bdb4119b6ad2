package com.cyvitix.ui

import android.view.View

/** The volume bar's buttons: kind 0 lowers the volume by one step, any other kind raises it. */
class SeekBarClickListener(private val bar: BoostVolumeSeekBar, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val step = if (kind == 0) -STEP else STEP
        bar.setProgressFromUser(bar.getProgress() + step)
    }

    companion object {
        /** Ten percentage points. */
        const val STEP = 10
    }
}
