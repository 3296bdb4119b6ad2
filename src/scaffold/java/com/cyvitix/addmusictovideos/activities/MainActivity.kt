// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/MainActivity.kt until it builds.
// The members the video picker's route (EditorLauncher) uses are copied from it; startActivityAfterAd
// starts the screen at once (the real one shows an interstitial first).
package com.cyvitix.addmusictovideos.activities

import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.video.editor.AppState
import java.util.Locale
import picker.PickerListener

class MainActivity : AppCompatActivity(), PickerListener {
    var mainActivity: MainActivity? = null
    var isAmtvFeature = false
    var pendingAudioPath: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = this
    }

    fun showErrorToast() {
        Toast.makeText(
            this,
            getString(com.cyvitix.addmusictovideos.R.string.audio_error),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    fun startActivityAfterAd(intent: Intent) {
        startActivity(intent)
    }

    override fun onAudioPicked(path: String) {
        pendingAudioPath = path
    }

    companion object {
        @JvmStatic
        fun getFileExtension(url: String?): String {
            var extension: String? = null
            if (url != null) {
                var dotIndex = url.lastIndexOf('.')
                if (maxOf(url.lastIndexOf('/'), url.lastIndexOf('\\')) > dotIndex) {
                    dotIndex = -1
                }
                extension = if (dotIndex == -1) "" else url.substring(dotIndex + 1)
            }
            return if (extension != null && extension.isNotEmpty()) extension.lowercase(Locale.ROOT) else "unknown"
        }

        @JvmStatic
        fun hasDecoderForVideo(): Boolean {
            val tmpExtractor = MediaExtractor()
            try {
                tmpExtractor.setDataSource(AppState.instance.videoPath)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            var trackId = -1
            for (i in 0 until tmpExtractor.trackCount) {
                if (tmpExtractor.getTrackFormat(i).getString("mime")!!.startsWith("video/")) {
                    trackId = i
                    break
                }
            }
            if (trackId < 0) return false
            try {
                tmpExtractor.selectTrack(trackId)
            } catch (e: java.lang.IllegalArgumentException) {
                return false
            }

            val mime = tmpExtractor.getTrackFormat(trackId).getString("mime")
            return try {
                MediaCodec.createDecoderByType(mime!!)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }
}
