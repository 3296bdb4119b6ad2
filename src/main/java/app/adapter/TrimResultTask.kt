/*
 * Carries out one of seven unrelated completion actions when run, chosen by kind. Target is cast
 * to the type that action expects, and flag carries the yes/no outcome. Kinds 0 and 4 toggle state
 * on a recorder and on a mode holder. Kind 1 applies a default data-collection setting and
 * reconciles consent. Kind 2 calls zzarh with an application context. Kinds 3, 5 and 6 close a
 * trim screen with OK or CANCELED depending on flag. A target of the wrong type for its kind fails
 * with a ClassCastException at the cast.
 */
package app.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.ads.AdRequester
import app.listener.ChangeListener
import app.listener.ListenerTask
import app.video.editor.AppState
import app.registry.Registry
import app.util.ConsentManager
import app.util.ConsentRequest
import app.util.ModeHolder
import app.videoframes.ReelRegistry
import com.google.android.gms.internal.ads.zzarh
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import kgs.com.videoreel.models.ReelVideoInfo

/**
 * Finishes one of several pending operations; [kind] selects how [target] is handled.
 */
class TrimResultTask(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val flag: Boolean
) : Runnable {

    /**
     * Any kind outside 0 to 5 falls to run6.
     */
    override fun run() = when (kind) {
        0 -> run0()
        1 -> run1()
        2 -> run2()
        3 -> run3()
        4 -> run4()
        5 -> run5()
        else -> run6()
    }

    private fun run0() {
        val recorder = target as RecorderHolder
        // Only a true flag re-enables the recorder, while pending is cleared in either case.
        if (flag) {
            (recorder.delegate as Recorder).apply {
                enabled = true
                // The ticker restarts only when time has already elapsed; a fresh recorder at 0
                // stays idle.
                if (elapsedTime > 0L) {
                    ticker.cancelled = false
                    ticker.start()
                }
            }
        }
        (recorder.delegate as Recorder).pending = false
    }

    private fun run1() {
        val request = target as ConsentRequest

        // Captured before defaultDataCollection changes, so it can be compared with the state
        // afterwards.
        val oldIsSet = ((request.service as ConsentManager).isEnabled())

        // A null default counts as false: with null and flag false, this is false, equal to flag,
        // so the "already set" log runs.
        val currentIsSet = (request.service as ConsentManager).let { it.defaultDataCollection != null && it.defaultDataCollection == true }

        (request.service as ConsentManager).apply { defaultDataCollection = flag }

        // This branch does not return, so the warning further down can still be logged as well.
        if (currentIsSet == flag) {
            (request.service as ConsentManager).run {
                logger.run {
                    ConsentManager.updateConsent(this)
                    debugLog.logValue(flag, "Default data collection state already set to")
                }
            }
        }
        // If the enabled state changed and now matches the new default, consent is refreshed
        // without logging a warning.
        if ((request.service as ConsentManager).isEnabled() != oldIsSet)
            if ((request.service as ConsentManager).isEnabled() == ((request.service as ConsentManager).let { it.defaultDataCollection != null && it.defaultDataCollection == true })) {
                request.refreshConsent()
                return
            }

        (request.service as ConsentManager).logger.run {
            ConsentManager.updateConsent(this)
            warningLog.log(
                "Default data collection is different than actual status",
                flag,
                oldIsSet
            )
        }

        // Both exits refresh consent; only the early return skips the warning.
        request.refreshConsent()
    }

    private fun run2() {
        val self = target as AdRequester
        // The start time lets the catch report how long the call ran before it failed.
        var duration = System.currentTimeMillis()

        try {
            var context = self.context
            var context1 = context.applicationContext
            // Falls back to the activity context when no application context is available.
            if (context1 == null) {
                context1 = context
            }
            zzarh.zza(self.versionInfo.zza, context1, flag, self.config).zzp()
        } catch (e: NullPointerException) {
            val elapsed = System.currentTimeMillis() - duration
            self.eventLogger.zzc(2027, elapsed, e)
        }
    }

    private fun run3() {
        val returnIntent = Intent()
        val self = target as AudioTrimActivity

        // Both results carry the same empty Intent.
        if (flag) {
            self.setResult(Activity.RESULT_OK, returnIntent)
        } else {
            self.setResult(Activity.RESULT_CANCELED, returnIntent)
        }
        self.finish()
    }

    private fun run4() {
        val self = target as ListenerTask
        // The mode holder is changed only after this main-thread check.
        Registry.checkMainThread()
        (self.holder as ModeHolder).run {
            val oldValue = ready
            ready = flag

            // The listener hears only real changes, so repeating the same flag stays silent.
            if (oldValue != flag)
                (listener as ChangeListener).onChanged(flag)
        }
    }

    private fun run5() {
        val self = target as VideoTrimActivity

        if (flag) {
            // Positions are scaled by 1000 into the Us values, e.g. 2500 becomes 2,500,000.
            val startUs = self.startPosition * 1000L
            val endUs = self.endPosition * 1000L
            // e.g. seekBarOffset 150 with precision 100 gives speed 1.5.
            val speedFactor = self.seekBarOffset.toFloat() / self.precision.toFloat()

            val s = AppState.instance
            val sg = s.getClip(0)
            sg.startTimeUs = startUs
            sg.endTimeUs = endUs

            // With no first main segment, the timeline is left untouched and the screen closes
            // with OK.
            if (s.mainSegmentCount > 0 && s.getSegment(0) != null) {
                if (s.mainSegmentCount > 0) {
                    val p = s.getSegment(0)!!
                    p.startTimeUs = startUs
                    p.endTimeUs = endUs
                    p.speed = speedFactor
                }

                // Trailing segments starting later than one million units before the end are
                // clamped, e.g. a total of 10,000,000 caps them at 9,000,000.
                val videoEndUs = s.getTotalDuration() - 1000000L
                // Counts the segments stored after the main ones.
                val trimAfterCount = s.getSegmentCount() - s.mainSegmentCount
                for (i in 0 until trimAfterCount) {
                    val ta = s.getSegment(s.mainSegmentCount + i)!!
                    if (ta.timelineStart > videoEndUs) ta.timelineStart = videoEndUs
                }

                // A null composition skips all of the mirrored updates below.
                val action = s.buildComposition(self, false)

                action?.let {
                    it.getVideoTrack(0).run {
                        setStartTime(startUs)
                        setEndTime(endUs)
                    }

                    if (s.mainSegmentCount > 0) {
                        it.getItem(0).run {
                            startTimeUs = startUs
                            endTimeUs = endUs
                            durationUs = (endUs - startUs)
                            setSpeed(speedFactor)
                        }
                    }

                    for (i in 0 until trimAfterCount) {
                        val ta = s.getSegment(s.mainSegmentCount + i)!!
                        // Composition items from itemOffset onward pair one-to-one with those
                        // trailing segments.
                        it.getItem(it.itemOffset + i).timelineStart = ta.timelineStart
                    }
                }
            } else {
                self.setResult(Activity.RESULT_OK)
                self.finish()
            }

            self.setResult(Activity.RESULT_OK)
        } else
            self.setResult(Activity.RESULT_CANCELED)

        self.finish()
    }

    private fun run6() {
        val self = target as VideoTrimWithAiActivity

        if (flag) {
            // On accept, the trim is applied before the result is set.
            self.applyTrimToSegments()
            self.setResult(Activity.RESULT_OK)
        } else {
            // On cancel, the saved segments are restored from a fresh copy of the backup.
            AppState.instance.savedSegments = ArrayList(self.segmentsBackup)

            self.aiEffectFragment?.let { fragment ->
                val t = fragment.timeline

                // If null, every reel's segment list is cleared entirely; otherwise only these
                // added segments are removed.
                val toRemove = fragment.addedSegments

                ReelRegistry.videoInfos?.forEach { info ->
                    val segments = (info as ReelVideoInfo).segmentList

                    toRemove?.let {
                        segments.removeAll(it)
                    } ?: segments.clear()

                    // The adapter is refreshed once per video info.
                    t.adapter!!.refresh()
                }
            }

            // Restores the denoise flag from the mask segment. Denoised audio is used only when
            // that flag is set and a denoised path exists; otherwise the original audio is used.
            self.aiMaskSegment?.let { trimmed ->
                self.editorState.denoiseEnabled = trimmed.isDenoised

                if (self.editorState.denoiseEnabled) {
                    val state = self.editorState
                    val denoisedPath = state.denoisedAudioPath
                    if (denoisedPath != null) {
                        state.setAudioSource(
                            self.activityRef,
                            Uri.parse(denoisedPath),
                            "denoised_audio",
                            true
                        )
                    } else
                        self.editorState.setAudioSource(
                            self.activityRef,
                            self.lastEditorSegment.uri,
                            "Original_audio",
                            false
                        )
                } else
                    self.editorState.setAudioSource(
                        self.activityRef,
                        self.lastEditorSegment.uri,
                        "Original_audio",
                        false
                    )
            }

            self.setResult(Activity.RESULT_CANCELED)
        }
        self.finish()
    }
}
