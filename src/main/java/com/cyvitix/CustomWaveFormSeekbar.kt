package com.cyvitix

import android.content.Context
import android.util.AttributeSet
import com.masoudss.lib.WaveformSeekBar

/** The waveform of a music track in the add-music editor's timeline: a waveform bar laid out from its rows. */
class CustomWaveFormSeekbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WaveformSeekBar(context, attrs)
