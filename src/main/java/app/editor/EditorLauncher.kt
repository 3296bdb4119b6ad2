/*
 * Routes a picked video to an editor screen after checking that it can be read and decoded and,
 * where the flow needs it, that it has audio. The three fields carry different meanings depending
 * on use: toString reads them only for kinds 1 and 3, while routeSelectedVideo treats target as
 * the MainActivity and flag as the audio-picker mode. routeSelectedVideo logs picker_completed and
 * stores the path in the shared AppState. It then probes the metadata, builds a timeline and an
 * optional audio clip, and starts an activity chosen by flag and AppState.toolMode.
 */
package app.editor

import android.content.Intent
import android.net.Uri

import analytics.EventDispatcher
import analytics.EventParameter
import analytics.PickerEventTracker
import app.media2.MathUtils
import app.picker.VideoPickListener
import app.probe.AudioInfoProvider
import app.video.editor.AppState
import screen.ScreenInfo

import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.audiopicker.utils.ModuleCommunicator

import java.io.File

/**
 * flag can be changed through enable and disable. It changes both the toString labels and the
 * routing branch.
 */
open class EditorLauncher(val kind: Int, var target: Any?, var flag: Boolean) :
    VideoPickListener {

    /**
     * This form leaves target null and flag false, so routeSelectedVideo would fail its
     * MainActivity cast.
     */
    constructor(kind: Int) : this(kind, null, false)

    /**
     * This form uses kind 8 with the file as target.
     */
    constructor(file: File) : this(8, file, false)

    /**
     * The target comes first in this form, and it always sets flag to true.
     */
    constructor(target: Any, kind: Int) : this(kind, target, true)

    fun enable() {
        flag = true
    }

    fun disable() {
        flag = false
    }

    fun onStart() {
    }

    fun onStop() {
    }

    override fun toString(): String {
        when (kind) {
            // For kind 1, the result is FALL_THROUGH when flag is set; otherwise it is target's
            // string, which is "null" when target is null.
            1 -> return if (flag) "FALL_THROUGH" else target.toString()
            3 -> {
                // For kind 3, the label is Applink or Unclassified depending on flag. A non-null
                // String target is appended in parentheses, as in Applink(abc), and a target that
                // is not a String throws on the cast.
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
     * Validates the picked video step by step; each failure logs a picker event, shows the error
     * toast and returns before any screen opens.
     */
    override fun routeSelectedVideo(videoPath: String) {
        // target must be a MainActivity here, or the cast throws.
        val mActivity = target as MainActivity
        // flag separates the video-for-audio picker from the plain video picker in the logged
        // picker_type.
        val pickerType = if (flag) "video_for_audio" else "video"

        val parameters = listOf(
            EventParameter("feature", ScreenInfo.selectedFeature ?: "unknown"),
            EventParameter("picker_type", pickerType),
            EventParameter("video_type", MainActivity.getFileExtension(videoPath)),
            EventParameter("session_id", AppState.instance.sessionId)
        )
        // Each EventParameter becomes one name-to-value map entry, and a repeated name would keep
        // only its last value.
        EventDispatcher.notifyEventProperties(
            "picker_completed",
            parameters.associate { it.parameterName to (it.value as Any) }
        )

        // Only the plain picker in tool mode 1 marks the session as opened from the picker.
        if (!flag && AppState.instance.toolMode == 1
        ) {
            AppState.instance.openedFromPicker = true
        }
        with(AppState.instance) {
            // The path is stored in AppState first, and every later call reads it back through
            // this.videoPath.
            this.videoPath = videoPath

            try {
                AudioInfoProvider.instance.load(mActivity, videoPath)
            } catch (e: NullPointerException) {
                PickerEventTracker.logPickerEvent("editor", "no_metadata", "failed", null, null)
                mActivity.showErrorToast()
                return
            }
            val infoResult = AudioInfoProvider.instance.getInfo(this.videoPath)
            // Without audio, the plain picker carries on with hasAudio false. The audio picker
            // stops here instead, after closing the picker screen held by ModuleCommunicator.
            if (infoResult.hasAudio) {
                AudioInfoProvider.instance.prepareAudio(mActivity, this.videoPath)
            } else if (flag) {
                PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                ModuleCommunicator.activity!!.onBackPressed()
                mActivity.showErrorToast()
                return
            }


            if (!MainActivity.hasDecoderForVideo()) {
                PickerEventTracker.logPickerEvent("editor", "no_codec", "failed", null, null)
                mActivity.showErrorToast()
                return
            }


            // addTrack returns null on failure. Because run is inline, its return leaves
            // routeSelectedVideo itself, not just the lambda.
            val timeline = addTrack(Uri.parse(this.videoPath), false) ?: run {
                PickerEventTracker.logPickerEvent("editor", "no_timeline", "failed", null, null)
                mActivity.showErrorToast()
                return
            }


            // An audioMode above zero asks for the video's own sound as an audio clip that starts
            // at 0.
            if (audioMode > 0) {
                val audioClip = addClip(
                    mActivity.mainActivity!!,
                    Uri.parse(this.videoPath),
                    0L,
                    "video_audio",
                    false
                )

                if (audioClip == null) {
                    if (flag) {
                        PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                        removeAllClips()
                        reset()
                        ModuleCommunicator.activity!!.onBackPressed()
                        mActivity.showErrorToast()
                        return
                    } else {
                        // In plain mode a missing clip does not fail the pick; it falls back to
                        // silent editing by clearing hasAudio and audioMode.
                        infoResult.hasAudio = false
                        audioMode = 0
                    }
                }

                // Tool mode 2 needs audio, so a missing clip still fails here.
                if (audioClip == null && toolMode == 2) {
                    PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                    mActivity.showErrorToast()
                    return
                }

            } else if (flag) {
                PickerEventTracker.logPickerEvent("editor", "no_audio", "failed", null, null)
                reset()
                ModuleCommunicator.activity!!.onBackPressed()
                mActivity.showErrorToast()
                return
            }

            if (flag) {
                mActivity.isAmtvFeature = true
                ModuleCommunicator.activity!!.onBackPressed()
                // The main screen receives the audio extracted from this video.
                MathUtils.pickerListener = mActivity

                // The internal extractor is opened directly with startActivity, while every
                // plain-picker route goes through startActivityAfterAd.
                val intent = Intent(mActivity, VideoToAudioInternalExtractorActivity::class.java)
                intent.putExtra("path", this.videoPath)
                mActivity.startActivity(intent)
            } else {
                // Tool modes 2 and 4 share the extractor screen and differ only in the isVideo
                // extra, "1" for mode 4; modes other than 1, 2, 4, 7 and 8 open nothing.
                when (toolMode) {

                    4, 2 -> {
                        val intent = Intent(mActivity, VideoToAudioExtractorActivity::class.java)
                        intent.putExtra("path", this.videoPath)
                        intent.putExtra(
                            "isVideo", if (toolMode == 4)
                                "1" else "0"
                        )
                        mActivity.startActivityAfterAd(intent)
                    }

                    7 -> {
                        // isSlowMotion is set on the shared state before the slow-motion screen
                        // opens.
                        isSlowMotion = true
                        val intent = Intent(mActivity, SlowMotionActivity::class.java)
                        intent.putExtra("hasAudio", if (infoResult.hasAudio) "1" else "0")
                        intent.putExtra("path", this.videoPath)
                        mActivity.startActivityAfterAd(intent)
                    }

                    8 -> {
                        val intent = Intent(mActivity, VideoTrimWithAiActivity::class.java)
                        intent.putExtra("hasAudio", if (infoResult.hasAudio) "1" else "0")
                        intent.putExtra("fromLandingPage", true)
                        intent.putExtra("path", this.videoPath)
                        mActivity.startActivityAfterAd(intent)
                    }

                    1 -> {
                        // When the video has audio, the timeline volume is set to full, 1.0,
                        // before the player opens.
                        if (infoResult.hasAudio) timeline.volume = 1.0f
                        val intent = Intent(mActivity, VideoPlayerActivity::class.java)
                        intent.putExtra("hasAudio", if (infoResult.hasAudio) "1" else "0")
                        intent.putExtra("path", this.videoPath)
                        intent.putExtra("is_record_pending", false)
                        mActivity.startActivityAfterAd(intent)
                    }
                }
            }
        }
    }

}
