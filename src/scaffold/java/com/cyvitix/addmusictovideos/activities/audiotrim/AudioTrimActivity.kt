// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/audiotrim/AudioTrimActivity.java (the editor's
// track trimmer) until it builds; the members BackPressedHandler (kind 6), DispatchRunnable (kinds 12, 13), TaggedAdapter
// (kind 24, its range bar) and DelegateHolder (kind 14, its unlock ad) use, named as in the real file.
package com.cyvitix.addmusictovideos.activities.audiotrim

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.audio.extract.AudioTrimTaskRunnable
import com.masoudss.lib.WaveformSeekBar
import playback.PlaybackController

class AudioTrimActivity : AppCompatActivity() {
    @Volatile var exporting = false
    lateinit var waveformView: WaveformSeekBar
    lateinit var waveformSeekBar: WaveformSeekBar
    lateinit var fadeInButton: View
    lateinit var fadeOutButton: View
    lateinit var startTimeLabel: TextView
    lateinit var currentTimeLabel: TextView
    lateinit var endTimeLabel: TextView
    lateinit var durationLabel: TextView
    lateinit var selectionLabel: TextView
    var trimEngine: PlaybackController? = null
    var mediaPlayer: MediaPlayer? = null
    val positionHandler = Handler(Looper.getMainLooper())
    val playbackTicker = AudioTrimTaskRunnable(this, 0)
    var duration: Long = 100000
    var startMs = 0
    var endMs = 0
    var playing = false
    var fadeInEnabled = false
    var fadeOutEnabled = false
    var unlockPending = false

    fun restartPlayback(saveandBack: Boolean) {}

    fun formatTime(millis: Int): String = ""

    fun setPlayImage() {}

    fun saveTrimSettings() {}
}
