// SCAFFOLD: stands for the missing com.cyvitix.CustomWaveFormSeekbar (the editor's track waveform) while the editor's
// timeline (app/timeline) is left out; DispatchRunnable (kinds 17 to 19) shows a flat wave on it.
package com.cyvitix

import android.content.Context
import android.util.AttributeSet
import com.masoudss.lib.WaveformSeekBar

class CustomWaveFormSeekbar(context: Context, attrs: AttributeSet?) : WaveformSeekBar(context, attrs) {
    constructor(context: Context) : this(context, null)
}
