// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/audiotrim/AudioTrimActivity.java (the editor's
// track trimmer) until it builds; the members BackPressedHandler (kind 6) and DispatchRunnable (kinds 12, 13) use.
package com.cyvitix.addmusictovideos.activities.audiotrim

import androidx.appcompat.app.AppCompatActivity
import com.masoudss.lib.WaveformSeekBar

class AudioTrimActivity : AppCompatActivity() {
    @Volatile var exporting = false
    lateinit var waveformView: WaveformSeekBar

    fun restartPlayback(saveandBack: Boolean) {}
}
