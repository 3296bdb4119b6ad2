/*
 * DelegateHolder packs many unrelated callbacks into one adapter. Each method casts the shared
 * `target` to the type it needs, so one instance only serves the methods that fit what it was
 * built with, and `kind` chooses the branch in onCancel and onConfirm. The helpers that take a
 * WeakReference<Context> read and write files in the app's private directories, while the Lock
 * wrapper hands lock and unlock through to the lock. The trim callbacks keep a
 * TrimRangeController's sliders, the host activity's trim bounds and the player's position in
 * step. routeSelectedVideo checks a picked video for metadata, audio, a video track, a decoder and
 * a duration, and only then opens the extractor screen. Most paths also touch the shared
 * AppState.instance singleton.
 */
package app.adapters

import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import analytics.PickerEventTracker
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaExtractor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.exposure.AudioEditFragment
import app.exposure.TrimRangeController
import app.exposure.TrimRunnable
import app.media2.MathUtils
import app.picker.VideoPickListener
import app.probe.AudioInfoProvider
import app.video.editor.AppState
import app.video.editor.MediaClip
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.audiopicker.manager.AdsDismissedCallBackForAudioPicker
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import com.cyvitix.ui.BoostVolumeSeekBar
import com.cyvitix.ui.VolumeChangeListener
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.locks.Lock
import kgs.com.videoreel.view.ClippableLinearLayout
import org.json.JSONObject
import ui.dialog.Actions

/**
 * Shared delegate whose behaviour is selected by [kind]; [target] holds the object it works on.
 */
class DelegateHolder(ref: Any?, val kind: Int) : AdsDismissedCallBackForAudioPicker,
    VideoPickListener,
    OnRangeChangedListener,
    Actions,
    VolumeChangeListener {

    /**
     * Each method casts this to a different type: WeakReference<Context>, Lock, InputStream,
     * TrimRangeController, AudioEditFragment or one of several activities. Calling a method whose
     * expected type does not match throws ClassCastException.
     */
    var target: Any? = ref

    /**
     * The flag is ignored and the target starts as null.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Every kind starts with an empty HashSet.
     */
    constructor(kind: Int) : this(
        when (kind) {
            else -> HashSet<Any>()
        },
        kind,
    )

    /**
     * This constructor stores the lock as the target with kind 6, which is what lock() and
     * unlock() cast back to.
     */
    constructor(lock: Lock) : this(lock, 6)

    private fun noOp() {}

    /**
     * If the player is not ready, this clears resumeAfterSeek, stops progress updates, pauses both
     * the engine and the playback controller, and posts TrimRunnable code 1 after 50 ms on the
     * activity's handler. In every case the playhead slider is made INVISIBLE (4) and its second
     * thumb is parked at startSec.
     */
    fun onTrimStateChanged(active: Boolean) {
        val controller = target as TrimRangeController
        val callback = controller.callback
        val activity = callback.activity
        if (!activity.playerReady) {
            activity.resumeAfterSeek = false
            activity.cancelProgressUpdates()
            activity.videoEngine?.pause()
            activity.playbackController?.pause()
            activity.handler.postDelayed(TrimRunnable(callback, 1), 50L)
        }
        (controller.binding.playheadSlider as MultiSlider).visibility = 4
        (controller.binding.playheadSlider as MultiSlider).getThumb(1).setValue(controller.startSec)
    }

    /**
     * Nothing is needed when a drag starts: the volume is applied live in onProgressChanged and
     * logged in onStopTracking.
     */
    override fun onStartTracking(seekBar: BoostVolumeSeekBar) {
    }

    /**
     * The stream can be taken only once. Clearing the target means a second call returns null and
     * the holder drops its reference, so the caller becomes responsible for closing the stream.
     */
    fun takeStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return stream
    }

    /**
     * The target must be a WeakReference to a Context; getDir creates the private directory if it
     * is missing. The input stream is closed once decoding finishes.
     */
    fun loadBitmap(
        bitmapName: String,
        dir: String,
    ): Bitmap? {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir(dir, Context.MODE_PRIVATE)
        val file = File(path, bitmapName)
        return FileInputStream(file).use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Reads a file from the private "filters" directory line by line and adds "\n" after every
     * line, so "a\nb" comes back as "a\nb\n". If the file is missing, FileReader throws
     * FileNotFoundException.
     */
    fun readFilterFile(fileName: String): String {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir("filters", Context.MODE_PRIVATE)
        val file = File(path, fileName)
        val br = BufferedReader(FileReader(file))
        val sb = StringBuilder()
        var line: String?
        while (br.readLine().also { line = it } != null) {
            sb.append(line)
            sb.append("\n")
        }
        val result = sb.toString()
        br.close()
        return result
    }

    /**
     * Finds a raw resource by name at run time. An unknown name gives id 0, so openRawResource
     * throws. A collected context makes the !! throw NullPointerException. Lines are joined
     * without separators, and malformed JSON makes the JSONObject constructor throw JSONException.
     */
    fun loadRawJson(name: String): JSONObject {
        val ctx = target as WeakReference<Context>
        val resId = ctx.get()!!.resources.getIdentifier(name, "raw", ctx.get()?.packageName)
        val inputStream = ctx.get()!!.resources.openRawResource(resId)
        val br = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
        val sb = StringBuilder()
        var line: String?
        while (br.readLine().also { line = it } != null) {
            sb.append(line)
        }
        val result = sb.toString()
        inputStream.close()
        return JSONObject(result)
    }

    /**
     * Kind 13 ignores the cancel. Every other kind logs that the user chose to stay on the discard
     * dialog.
     */
    override fun onCancel() {
        when (kind) {
            13 -> Unit
            else -> FeatureTracker.logExtractAudioEvent("screen", "discard", "stay", "selected")
        }
    }

    /**
     * Both branches log home_pressed with a single "source" parameter, empty AppState's tracks,
     * clips and caches, release the screen's player resources and finish it. Kind 13 expects an
     * AndroidCutterAudioTrimActivity. All other kinds expect a VideoToAudioExtractorActivity,
     * whose mode 0 reports extract_audio and any other mode reports cut_video.
     */
    override fun onConfirm() {
        when (kind) {
            13 -> {
                val list = ArrayList<EventParameter>()
                list.add(EventParameter("source", "cut_audio"))
                // associate maps each parameter name to its value, and a repeated name would keep
                // its last value. Here the list holds exactly one entry.
                val map = list.associate { it.parameterName to it.value as Any }
                EventDispatcher.notifyEventProperties("home_pressed", map)
                val audioInfo = AppState.instance
                audioInfo.clearTracks()
                audioInfo.removeAllClips()
                audioInfo.clearCaches()
                val activity = target as AndroidCutterAudioTrimActivity
                activity.releaseResources()
                activity.finish()
            }
            else -> {
                FeatureTracker.logExtractAudioEvent("screen", "discard", "confirm", "cancelled")
                val list = ArrayList<EventParameter>()
                val extractActivity = target as VideoToAudioExtractorActivity
                if (extractActivity.mode == 0) {
                    list.add(EventParameter("source", "extract_audio"))
                } else {
                    list.add(EventParameter("source", "cut_video"))
                }
                val map = list.associate { it.parameterName to it.value as Any }
                EventDispatcher.notifyEventProperties("home_pressed", map)
                val audioInfo = AppState.instance
                audioInfo.clearTracks()
                audioInfo.removeAllClips()
                audioInfo.clearCaches()
                // The effect is released before the player, and the field is set to null
                // afterwards so nothing later calls into a released player.
                if (extractActivity.mediaPlayer != null) {
                    extractActivity.releaseAudioEffect()
                    extractActivity.mediaPlayer!!.release()
                    extractActivity.mediaPlayer = null
                }
                extractActivity.reelController?.release()
                extractActivity.reelController = null
                extractActivity.finish()
            }
        }
    }

    /**
     * Writes the bitmap as PNG, overwriting any file with the same name. PNG is lossless, so the
     * quality argument of 100 has no effect. On any exception the stream is closed quietly and the
     * partly written file is deleted, so a false result leaves no file behind.
     */
    fun saveBitmap(
        bitmap: Bitmap,
        fileName: String,
        dir: String,
    ): Boolean {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir(dir, Context.MODE_PRIVATE)
        val file = File(path, fileName)
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            true
        } catch (e: Exception) {
            try {
                fos?.close()
            } catch (ignored: Exception) {
            }
            if (file.exists()) file.delete()
            false
        }
    }

    /**
     * Must be paired with unlock(), and the target must be the Lock passed to the Lock
     * constructor.
     */
    fun lock() {
        (target as Lock).lock()
    }

    /**
     * When an engine exists and is idle, this records a position in seekHistory: trimStart when
     * `playing` is true, trimEnd otherwise. When the engine is missing or busy, it blocks touches,
     * swaps the play button for the loading view and retries through TrimRunnable code 0 after one
     * second.
     */
    fun onPlayStateChanged(playing: Boolean) {
        val controller = target as TrimRangeController
        val callback = controller.callback
        val activity = callback.activity
        val engine = activity.videoEngine
        if (engine != null && !engine.isBusy()) {
            val history = activity.seekHistory
            if (playing) {
                history.add(activity.trimStart.toLong())
            } else {
                history.add(activity.trimEnd.toLong())
            }
        } else {
            // 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, so the window ignores touches
            // while loading. Visibility 4 is INVISIBLE and 0 is VISIBLE.
            activity.window.addFlags(16)
            Objects.toString(activity.videoEngine)
            activity.binding.playButton.visibility = 4
            activity.binding.loadingView.visibility = 0
            Handler(Looper.getMainLooper()).postDelayed(TrimRunnable(callback, 0), 1000L)
        }
        (controller.binding.playheadSlider as MultiSlider).getThumb(1).setValue(controller.startSec)
    }

    /**
     * The reward flag is set only when the ad was completed (`unlocked` is true). Either way the
     * pending unlock is cleared and the trim settings are saved.
     */
    override fun onAdDismissed(unlocked: Boolean) {
        if (unlocked) AppState.instance.rewardGranted = true
        val c = target as AudioTrimActivity
        c.unlockPending = false
        c.saveTrimSettings()
    }

    /**
     * Turns the progress saved by onProgressChanged into a label. Below 113 the label comes from
     * opacityBucketInt. Above that it goes in bands of 25: for example, 140 is not below 138 but
     * is below 163, so it gives "150", and 188 or more gives "200".
     */
    override fun onStopTracking(seekBar: BoostVolumeSeekBar) {
        val fragment = target as AudioEditFragment
        val progress = fragment.progress
        val result = if (progress < 113) {
            FeatureTracker.opacityBucketInt(progress)
        } else if (progress < 138) {
            "125"
        } else if (progress < 163) {
            "150"
        } else if (progress < 188) {
            "175"
        } else {
            "200"
        }
        FeatureTracker.logEditorEvent("edit", "volume", result, "saved")
    }

    /**
     * Runs the picked video through a chain of checks. Every failure logs a picker event and an
     * extract failure with a reason, shows the error toast and returns without opening the
     * extractor.
     */
    override fun routeSelectedVideo(entryUri: String) {
        val activity = target as VideoPlayerActivity

        // A NullPointerException while loading is treated as missing metadata.
        val sourceInfo = try {
            AudioInfoProvider.instance.load(activity, entryUri)
        } catch (ex: NullPointerException) {
            PickerEventTracker.logPickerEvent("editor", "no_metadata", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        val clipStats = AudioInfoProvider.instance.getInfo(entryUri)
        // On a no-audio failure, pickerOpen is set before the picker is closed with a back press,
        // and the toast comes last.
        if (!clipStats.hasAudio) {
            PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
            FeatureTracker.logExtractFailure("no_audio")
            activity.pickerOpen = true
            ModuleCommunicator.activity!!.onBackPressed()
            activity.showErrorToast()
            return
        }

        AudioInfoProvider.instance.prepareAudio(activity, entryUri)

        val audioInfo = AppState.instance

        // The extractor opens AppState's videoPath, not entryUri. It is released on every path
        // once it has been created.
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(audioInfo.videoPath)
        } catch (e: Exception) {
            e.printStackTrace()
            extractor.release()
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        var trackIndex = -1
        val trackCount = extractor.trackCount
        for (i in 0..<trackCount) {
            // Picks the first track whose MIME type starts with "video/". A track whose format
            // lacks "mime" makes the !! throw.
            if (extractor.getTrackFormat(i).getString("mime")!!.startsWith("video/")) {
                trackIndex = i
                break
            }
        }

        if (trackIndex < 0) {
            extractor.release()
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        try {
            extractor.selectTrack(trackIndex)
        } catch (e: IllegalArgumentException) {
            extractor.release()
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        // The MIME type is read before release, because the extractor cannot be queried after
        // that.
        val mime = extractor.getTrackFormat(trackIndex).getString("mime")
        extractor.release()
        try {
            // The decoder is created only to check that the device can decode this MIME type; it
            // is released straight away.
            val decoder = MediaCodec.createDecoderByType(mime!!)
            decoder.release()
        } catch (e: Exception) {
            e.printStackTrace()
            PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        // Only the URI's path is used to look up duration info, and that lookup may return null,
        // which the next check handles.
        val uri = Uri.parse(entryUri)
        uri.query
        uri.query
        val pathInfo = AudioInfoProvider.instance.getInfo(uri.path)

        var mediaClip: MediaClip? = null
        val clipDuration: Long
        // A clip is built only for a positive duration and covers 0 to durationUs. For example, a
        // 12.5 s video gives 12,500,000 and the clip spans 0 to 12,500,000.
        if (pathInfo != null && pathInfo.durationUs > 0) {
            clipDuration = pathInfo.durationUs
            mediaClip = MediaClip()
            mediaClip.uri = uri
            val timelineStart = 0
            mediaClip.startUs = timelineStart.toLong()
            mediaClip.endUs = clipDuration
            audioInfo.tracks.add(mediaClip)
        }

        if (mediaClip == null) {
            PickerEventTracker.logPickerEvent("editor", "no_timeline", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            activity.showErrorToast()
            return
        }

        // Checks clipStats.hasAudio a second time. A failure here also resets AppState, which
        // throws away the clip just added to tracks.
        if (!clipStats.hasAudio) {
            PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
            FeatureTracker.logExtractFailure("no_audio")
            activity.pickerOpen = true
            AppState.instance.reset()
            ModuleCommunicator.activity!!.onBackPressed()
            activity.showErrorToast()
            return
        }

        // If the audio clip cannot be added, the timeline clip added above is removed as the last
        // track and AppState is reset before the picker closes.
        val audioMedia = audioInfo.addClip(activity.hostContext, Uri.parse(entryUri), 0L, "video_audio", false)
        if (audioMedia == null) {
            PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
            FeatureTracker.logExtractFailure("unsupported")
            val appState = AppState.instance
            appState.removeLastTrack()
            activity.pickerOpen = true
            appState.reset()
            ModuleCommunicator.activity!!.onBackPressed()
            activity.showErrorToast()
            return
        }

        // On success this closes the picker, registers the activity as MathUtils.pickerListener
        // and opens the internal extractor with entryUri as the "path" extra.
        FeatureTracker.logEditorEvent("add_music", "source", "extract", "selected")
        activity.pickerOpen = true
        ModuleCommunicator.activity!!.onBackPressed()

        MathUtils.pickerListener = activity
        val intent = Intent(activity, VideoToAudioInternalExtractorActivity::class.java)
        intent.putExtra("path", entryUri)
        activity.startActivity(intent)
    }

    /**
     * Progress is divided by 100, so 150 becomes volume 1.5f. The raw progress is stored on the
     * fragment for onStopTracking. The volume is applied only while a host exists and audioMode is
     * 1, and it goes to the first mixer audio only when the audio track list has clips. Exceptions
     * are swallowed.
     */
    override fun onProgressChanged(
        seekBar: BoostVolumeSeekBar,
        progress: Int,
        fromUser: Boolean,
    ) {
        val volume = progress / 100.0f
        val fragment = target as AudioEditFragment
        fragment.progress = progress
        val callback = fragment.host
        if (callback != null && AppState.instance.audioMode == 1) {
            val activity = callback.activity
            try {
                Objects.toString(activity.audioMixer)
                Objects.toString(activity.playbackController)
                activity.musicVolume = volume
                if (activity.audioMixer != null && AppState.instance.audioMode == 1 && activity.audioTracks.getClipCount() > 0) {
                    activity.audioMixer?.getAudio(0)?.setVolume(volume)
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    fun unlock() {
        (target as Lock).unlock()
    }

    /**
     * getDir creates the directory if it is missing, even though this only checks whether the file
     * exists.
     */
    fun hasFile(
        fileName: String,
        dir: String,
    ): Boolean {
        val path = ContextWrapper((target as WeakReference<Context>).get()).getDir(dir, Context.MODE_PRIVATE)
        return File(path, fileName).exists()
    }

    /**
     * Both values are truncated by toInt, so 12.9 becomes 12. Each end is handled only when it
     * differs from the stored value. Afterwards the host activity's trim bounds are brought in
     * line and the player is sought.
     */
    override fun onRangeChanged(
        seekBar: RangeSeekBar,
        startValue: Float,
        newEnd: Float,
    ) {
        val audioTrimFragment = target as TrimRangeController
        (audioTrimFragment.binding.thumbnailStrip as ClippableLinearLayout).width / audioTrimFragment.durationSec

        // A new start moves the playhead and end sliders' thumbs, records selectedStart, and
        // refreshes the start label and the duration label.
        if (audioTrimFragment.startSec != startValue.toInt()) {
            audioTrimFragment.startSec = startValue.toInt()
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(0).setValue(audioTrimFragment.startSec)
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(1).setValue(audioTrimFragment.startSec)
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(0).setValue(audioTrimFragment.startSec)
            seekBar.getTouchDownX()
            (audioTrimFragment.binding.rangeSeekBar as RangeSeekBar).getX()
            audioTrimFragment.selectedStart = audioTrimFragment.startSec
            (audioTrimFragment.binding.startText as TextView).text =
                com.bumptech.glide.f.t(audioTrimFragment.selectedStart)
            audioTrimFragment.updateDurationLabel()
        }

        // A new end moves the end slider's thumb and the end label, and puts the second playhead
        // thumb back on startSec.
        if (audioTrimFragment.endSec != newEnd.toInt()) {
            seekBar.getProgressWidth()
            seekBar.getTouchDownX()
            audioTrimFragment.endSec = newEnd.toInt()
            (audioTrimFragment.binding.endSlider as MultiSlider).getThumb(0).setValue(audioTrimFragment.endSec)
            (audioTrimFragment.binding.playheadSlider as MultiSlider).getThumb(1).setValue(audioTrimFragment.startSec)
            (audioTrimFragment.binding.endText as TextView).text = com.bumptech.glide.f.t(audioTrimFragment.endSec)
            audioTrimFragment.updateDurationLabel()
        }

        val callback = audioTrimFragment.callback
        if (callback != null) {
            val start = audioTrimFragment.startSec
            val end = audioTrimFragment.endSec
            val activity = callback.activity
            // A start change seeks to 0, and the seek goes to the engine and the controller only
            // when the player is ready.
            if (activity.trimStart != start) {
                activity.trimStart = start
                activity.cancelProgressUpdates()
                activity.refreshTrimViews()
                activity.seekPosition = 0L
                if (activity.playerReady) {
                    activity.videoEngine?.seekTo(0L, false)
                    activity.playbackController?.seekTo(0L)
                }
            }
            // An end change seeks to the selection length times 1000. For example, start 5 and end
            // 20 give 15000.
            if (activity.trimEnd != end) {
                activity.trimEnd = end
                activity.cancelProgressUpdates()
                activity.refreshTrimViews()
                val position = (activity.trimEnd - activity.trimStart) * 1000L
                activity.seekPosition = position
                if (activity.playerReady) {
                    activity.videoEngine?.seekTo(position, false)
                    activity.playbackController?.seekTo(position)
                }
            }
            activity.binding.durationText.text = com.bumptech.glide.f.t(activity.trimEnd - activity.trimStart)
        }
    }

    companion object {
        @Volatile var instance: DelegateHolder? = null
    }
}
