package app.exposure

import android.content.Context
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import app.picker.VideoPickListener
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider

/**
 * The application's billing component: the billing data source ([provider]) and the coroutine scope
 * it runs in. [getInstance] gives the process's consent manager, which holds the consent information.
 * As the picker's callback of the merge screen ([provider], kind 21 in [scope]) it takes the video picked
 * in that screen's music picker. As the video trimmer's range listener ([provider], kind 0 in [scope]) it takes the
 * chosen range, in ms.
 */
class AppComponent(val provider: Any?, val scope: Any?) : VideoPickListener, OnRangeChangedListener {
    /** The consent information of the consent manager ([getInstance]). */
    val consentInformation: ConsentInformation get() = provider as ConsentInformation

    /** The billing data source ([provider]), as the screens that restore purchases read it. */
    val itemsProvider: GooglePlayBillingDataSource get() = provider as GooglePlayBillingDataSource

    /** Whether [sku] is purchased, as the billing data source tells each change of it. */
    fun observeProduct(sku: String) = itemsProvider.isPurchased(sku)

    /** The picked video joins the merge screen's files to merge, as a picked track does. */
    override fun routeSelectedVideo(videoPath: String) {
        val activity = provider as MergeAudioDragableActivity
        activity.fromMain = false
        activity.pendingAudioPaths.add(videoPath)
    }

    /**
     * The trimmer's range moved: a new start puts the playhead and the position label there, a new end its label; the
     * selection's length shows, and playback pauses at the start, from where the next play begins.
     */
    override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float) {
        val activity = provider as VideoTrimActivity
        val playhead = activity.binding.sixthView as MultiSlider
        if (activity.startPosition != leftValue.toInt()) {
            activity.startPosition = leftValue.toInt()
            activity.seekPosition = activity.startPosition
            playhead.getThumb(0).setValue(activity.startPosition)
            playhead.getThumb(1).setValue(activity.startPosition)
            activity.startTimeText.text = VideoTrimActivity.formatTime(activity.startPosition)
        }
        if (activity.endPosition != rightValue.toInt()) {
            activity.endPosition = rightValue.toInt()
            activity.endTimeText.text = VideoTrimActivity.formatTime(activity.endPosition)
        }
        activity.updateDurationLabel()
        activity.pausePlayback()
        activity.videoView.seekTo(activity.startPosition)
    }

    companion object {
        private var consentManager: AppComponent? = null

        /** The consent manager; the first caller's context decides where the consent information comes from. */
        @JvmStatic
        fun getInstance(context: Context): AppComponent =
            consentManager ?: AppComponent(UserMessagingPlatform.getConsentInformation(context), null)
                .also { consentManager = it }
    }
}
