package app.ui

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.naman14.androidlame.AndroidLame
import java.io.File
import java.io.FileOutputStream

/**
 * Records the microphone into [state]'s file as MP3 while [state] is recording ([kind] 0: the add-music editor's
 * recording over the video, which DispatchRunnable kind 16 starts): 44.1 kHz mono 16-bit PCM from [AudioRecord],
 * encoded by the state's encoder into its output stream. Once the recording is stopped (state.recording false) the
 * file is finished and handed back to the editor on the main thread, where it joins the session.
 */
class RecordTask(val state: RecorderState, val kind: Int) {
    /** Starts the recording off the main thread; the arguments are unused. */
    fun execute(vararg params: String) {
        Thread({ record() }, "editor-record").start()
    }

    @SuppressLint("MissingPermission")
    private fun record() {
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
            bufferSize * 2,
        )
        state.audioRecord = recorder
        state.encoder = AndroidLame(SAMPLE_RATE, 1, BITRATE)
        val pcm = ShortArray(bufferSize)
        // LAME's worst case for a block: 1.25 bytes a sample plus 7200.
        val mp3 = ByteArray((7200 + pcm.size * 1.25).toInt())
        state.outputFile.mkdirs()
        state.outputStream = FileOutputStream(File(state.fileName))
        recorder.startRecording()
        while (state.recording) {
            val read = recorder.read(pcm, 0, pcm.size)
            if (read > 0) {
                val bytes = state.encoder.encode(pcm, pcm, read, mp3)
                if (bytes > 0) state.outputStream.write(mp3, 0, bytes)
            }
        }
        recorder.stop()
        recorder.release()
        val bytes = state.encoder.flush(mp3)
        if (bytes > 0) state.outputStream.write(mp3, 0, bytes)
        state.outputStream.close()
        state.encoder.close()
        Handler(Looper.getMainLooper()).post {
            (state.context as? VideoPlayerActivity)?.onRecordingSaved(state)
        }
    }

    companion object {
        const val SAMPLE_RATE = 44100
        const val BITRATE = 128
    }
}
