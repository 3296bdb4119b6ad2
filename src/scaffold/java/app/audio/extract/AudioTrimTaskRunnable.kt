// SCAFFOLD: stands for src/main/java/app/audio/extract/AudioTrimTaskRunnable.java while the track trimmer
// (AudioTrimActivity) stays out of the build; the member DispatchRunnable (kinds 12, 13) reads.
package app.audio.extract

import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity

class AudioTrimTaskRunnable(@JvmField val activity: AudioTrimActivity, val mode: Int)
