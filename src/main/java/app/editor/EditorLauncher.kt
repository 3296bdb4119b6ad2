package app.editor

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import app.analytics.Analytics
import app.analytics.EventParam
import analytics.PickerEventTracker
import app.index.IndexSource
import app.index.IndexVisitor
import app.json.JsonOutput
import app.picker.VideoPickListener
import app.probe.AudioInfoProvider
import app.schedule.ScheduleCallback
import app.screen.ScreenInfo
import app.video.editor.AppState
import app.storage.RecordFile
import app.transport.EventPriority
import app.transport.LogEvent

import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.audiopicker.utils.ModuleCommunicator

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * kind selects which role the instance plays; target and flag mean different things for each
 * constructor and caller.
 */
open class EditorLauncher(val kind: Int, var target: Any?, var flag: Boolean) :
    VideoPickListener, IndexVisitor {

    constructor(kind: Int) : this(kind, null, false)

    /**
     * Default instance posts to a main-looper handler whose callback recycles resources.
     */
    constructor() : this(0, Handler(Looper.getMainLooper(), RecycleCallback()), false)

    constructor(file: File) : this(8, file, false)

    /**
     * This constructor sets flag true, so routeSelectedVideo takes the video-for-audio path.
     */
    constructor(target: Any, kind: Int) : this(kind, target, true)

    /**
     * flag true marks the first item: no separator is written before it, and flag is cleared so
     * later items get ", ".
     */
    override fun appendItem(item: IndexSource, index: Int) {
        if (flag) {
            flag = false
        } else {
            (target as StringBuilder).append(", ")
        }

        (target as StringBuilder).append(index)

    }

    @Throws(IOException::class)
    fun openRandomAccess(): RecordFile {
        // flag chooses the header layout written to a new file: a single int 4096, or a marker int
        // followed by a long 4096.
        val pageLogging = flag
        val file = target as File
        if (!file.exists()) {
            // The header is written to a .tmp file and renamed into place, so the target never
            // appears half-initialized.
            val tempDatabase = File("${file.path}.tmp")
            RandomAccessFile(tempDatabase, "rwd").use {
                it.setLength(4096L)
                it.seek(0)
                if (pageLogging)
                    it.writeInt(4096)
                else {
                    it.writeInt(-2147483647)
                    it.writeLong(4096L)
                }
            }
            if (!tempDatabase.renameTo(file))
                throw IOException("Rename failed!")
        }
        RandomAccessFile(file, "rwd").let {
            try {
                // Closes the handle if RecordFile construction fails so the file descriptor is not
                // leaked.
                return RecordFile(file, it, flag)
            } catch (e: Throwable) {
                it.close()
                throw e
            }
        }
    }

    fun enable() {
        flag = true
    }

    fun disable() {
        flag = false
    }

    /**
     * Byte, Short and Int are all widened and written as long values.
     */
    fun writeByte(value: Byte) = (target as JsonOutput).writeLong(value.toLong())

    fun writeChar(value: Char) = (target as JsonOutput).writeChar(value)

    fun writeInt(value: Int) = (target as JsonOutput).writeLong(value.toLong())
    fun writeLong(value: Long) = (target as JsonOutput).writeLong(value)

    fun writeString(value: String) = (target as JsonOutput).write(value)

    fun writeShort(value: Short) = (target as JsonOutput).writeLong(value.toLong())

    fun writeText(value: String) = (target as JsonOutput).writeQuoted(value)

    @Synchronized
    fun recycleOrPost(resource: RecyclableResource, allowPost: Boolean) {
        // Recycling is posted to the handler while another recycle is in progress on this instance
        // or when posting is requested, so recycle is never entered recursively.
        if (flag || allowPost) {
            (target as Handler).obtainMessage(1, resource).sendToTarget()
        } else {
            flag = true
            resource.recycle()
            flag = false
        }
    }


    fun onStart() {
    }

    fun onStop() {
    }

    fun logPurchase(billingResult: com.google.android.gms.internal.play_billing.y1) {
        // When flag is set, nothing is sent.
        if (flag) {
            com.google.android.gms.internal.play_billing.v_2.a
            if (Log.isLoggable("BillingLogger", 5)) {
                return
            }
            return
        }
        try {
            val event = LogEvent(
                billingResult,
                EventPriority.DEFAULT,
                null
            )
            val callback = ScheduleCallback(6)
            (target as com.facebook.e).h(event, callback)
        } catch (e: Throwable) {
            com.google.android.gms.internal.play_billing.v_2.a
            if (Log.isLoggable("BillingLogger", 5)) {
                return
            }

        }
    }

    override fun toString(): String {
        when (kind) {
            // kind 1 prints FALL_THROUGH when flag is set; kind 3 appends target in parentheses
            // when it is not null.
            1 -> return if (flag) "FALL_THROUGH" else target.toString()
            3 -> {
                val s = if (flag) "Applink" else "Unclassified"
                val s2 = target as String?
                if (s2 != null) {
                    return s + "(" + s2 + ")"
                }
                return s
            }

            else -> return super.toString()
        }
    }

    /**
     * Validates the picked video step by step; each failure logs a picker event, calls
     * handlePickFailure and returns before any screen opens.
     */
    override fun routeSelectedVideo(videoPath: String) {
        val mActivity = target as MainActivity
        val pickerType = if (flag) "video_for_audio" else "video"

        val parameters = listOf(
            EventParam("feature", ScreenInfo.currentFeature ?: "unknown"),
            EventParam("picker_type", pickerType),
            EventParam("video_type", MainActivity.getFileExtension(videoPath)),
            EventParam("session_id", AppState.instance.sessionId)
        )
        Analytics.logEvent(
            "picker_completed",
            parameters.associate { it.key to (it.value as Any) }
        )

        // Only the plain picker in feature mode 1 marks the session as opened from the picker.
        if (!flag && AppState.instance.featureMode == 1
        ) {
            AppState.instance.openedFromPicker = true
        }
        with(AppState.instance) {
            selectedVideoPath = videoPath

            try {
                AudioInfoProvider.instance.load(mActivity, videoPath)
            } catch (e: NullPointerException) {
                PickerEventTracker.logPickerEvent("editor", "no_metadata", "failed", null, null)
                mActivity.handlePickFailure()
                return
            }
            val infoResult = AudioInfoProvider.instance.getInfo(selectedVideoPath)
            if (infoResult.hasAudio) {
                AudioInfoProvider.instance.prepareAudio(mActivity, selectedVideoPath)
            } else if (flag) {
                PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                ModuleCommunicator.activity.onBackPressed()
                mActivity.handlePickFailure()
                return
            }


            if (!MainActivity.isCodecSupported()) {
                PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
                mActivity.handlePickFailure()
                return
            }


            val timeline = createTimeline(Uri.parse(selectedVideoPath), false) ?: run {
                PickerEventTracker.logPickerEvent("editor", "no_timeline", "failed", null, null)
                mActivity.handlePickFailure()
                return
            }


            if (audioTrackCount > 0) {
                val audioClip = extractAudioTrack(
                    mActivity.activityInstance,
                    Uri.parse(selectedVideoPath),
                    0L,
                    "video_audio",
                    false
                )

                // Without an extracted audio clip, the audio-only flow aborts; other flows
                // continue as a silent video.
                if (audioClip == null) {
                    if (flag) {
                        PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                        clearAudioTracks()
                        resetSession()
                        ModuleCommunicator.activity.onBackPressed()
                        mActivity.handlePickFailure()
                        return
                    } else {
                        infoResult.hasAudio = false
                        audioTrackCount = 0
                    }
                }

                // Feature mode 2 needs audio, so a missing clip still fails here.
                if (audioClip == null && featureMode == 2) {
                    PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                    mActivity.handlePickFailure()
                    return
                }

            } else if (flag) {
                PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                resetSession()
                ModuleCommunicator.activity.onBackPressed()
                mActivity.handlePickFailure()
                return
            }

            if (flag) {
                mActivity.isAmtvFeature = true
                ModuleCommunicator.activity.onBackPressed()
                com.bumptech.glide.c_2.a_4 = mActivity

                val intent = Intent(mActivity, VideoToAudioInternalExtractorActivity::class.java)
                intent.putExtra("path", selectedVideoPath)
                mActivity.startActivity(intent)
            } else {
                // Feature modes 2 and 4 share the extractor screen and differ only in the isVideo
                // extra, "1" for mode 4; modes other than 1, 2, 4, 7 and 8 open nothing.
                when (featureMode) {

                    4, 2 -> {
                        val intent = Intent(mActivity, VideoToAudioExtractorActivity::class.java)
                        intent.putExtra("path", selectedVideoPath)
                        intent.putExtra(
                            "isVideo", if (featureMode == 4)
                                "1" else "0"
                        )
                        mActivity.startActivityAfterAd(intent)
                    }

                    7 -> {
                        isSlowMotion = true
                        val intent = Intent(mActivity, SlowMotionActivity::class.java)
                        intent.putExtra("hasAudio", if (infoResult.hasAudio) "1" else "0")
                        intent.putExtra("path", selectedVideoPath)
                        mActivity.startActivityAfterAd(intent)
                    }

                    8 -> {
                        val intent = Intent(mActivity, VideoTrimWithAiActivity::class.java)
                        intent.putExtra("hasAudio", if (infoResult.hasAudio) "1" else "0")
                        intent.putExtra("fromLandingPage", true)
                        intent.putExtra("path", selectedVideoPath)
                        mActivity.startActivityAfterAd(intent)
                    }

                    1 -> {
                        // Full volume is set only when the video has audio.
                        if (infoResult.hasAudio) timeline.volume = 1.0f
                        val intent = Intent(mActivity, VideoPlayerActivity::class.java)
                        intent.putExtra("hasAudio", if (infoResult.hasAudio) "1" else "0")
                        intent.putExtra("path", selectedVideoPath)
                        intent.putExtra("is_record_pending", false)
                        mActivity.startActivityAfterAd(intent)
                    }
                }
            }
        }
    }

}
