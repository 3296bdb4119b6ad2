package com.cyvitix.ui

/** Hears a BoostVolumeSeekBar: each change of its progress (0..max), and the start and end of a drag. */
interface VolumeChangeListener {
    fun onProgressChanged(bar: BoostVolumeSeekBar, progress: Int, fromUser: Boolean)

    fun onStartTracking(bar: BoostVolumeSeekBar)

    fun onStopTracking(bar: BoostVolumeSeekBar)
}
