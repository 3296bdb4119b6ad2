// SCAFFOLD: stands for src/main/java/app/audio/extract/AudioTrimTaskRunnable.java while the track trimmer
// (AudioTrimActivity) stays out of the build; the member DispatchRunnable (kinds 12, 13) reads, and the trimmer's
// playback ticker (TaggedAdapter kind 24 stops it).
package app.audio.extract

import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity

class AudioTrimTaskRunnable(@JvmField val activity: AudioTrimActivity, val mode: Int) : Runnable {
    override fun run() {}
}
