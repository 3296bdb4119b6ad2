// SCAFFOLD: stands for src/main/java/app/export/ui/UiTaskRunnable.java until it builds (its other kinds
// need screens not in the build yet); kind 2 (the audio cutter's play position) copied from it.
package app.export.ui

import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity

class UiTaskRunnable(val target: Any?, val value: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val audioTrimActivity = target as AndroidCutterAudioTrimActivity
                val i = value
                try {
                    audioTrimActivity.waveformBar!!.setProgress((i.toFloat() / audioTrimActivity.maxDurationMs) * 100f)
                    if (i >= audioTrimActivity.endPos) {
                        audioTrimActivity.isPlaying = false
                        audioTrimActivity.showPlayIcon()
                        val controller = audioTrimActivity.playbackController
                        if (controller != null) {
                            controller.pause()
                            audioTrimActivity.playbackController!!.seekTo(audioTrimActivity.startPos)
                        }
                        if (audioTrimActivity.mediaPlayer != null) {
                            audioTrimActivity.mediaPlayer!!.pause()
                            audioTrimActivity.mediaPlayer!!.seekTo(audioTrimActivity.startPos)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
