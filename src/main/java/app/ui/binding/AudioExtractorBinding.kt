package app.ui.binding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.widget.CustomVideoView
import com.cyvitix.ui.BoostVolumeSeekBar
import com.github.guilhe.circularprogressview.CircularProgressView
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider

/**
 * The views of the extract-audio / cut-video screen (layout activity_video_to_audio_extractor),
 * under the names its helpers use. Two views are reached under a second name as well: the video
 * is [labelTwo] for the prepared listener, and the play-position slider is [seekSlider] for the
 * position updates.
 */
class AudioExtractorBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val videoView: CustomVideoView,
    /** Covers the video until its first frame can show. */
    @JvmField val placeholderView: View,
    @JvmField val playButton: View,
    @JvmField val timelineContainer: View,
    @JvmField val thumbnailContainer: LinearLayout,
    @JvmField val rangeSeekBar: RangeSeekBar,
    /** Thumb 0 marks the start of the selection, thumb 1 the play position. */
    @JvmField val progressBar: MultiSlider,
    /** Thumb 0 marks the end of the selection. */
    @JvmField val rangeBar: MultiSlider,
    @JvmField val currentTimeText: TextView,
    @JvmField val startTimeText: TextView,
    @JvmField val endTimeText: TextView,
    /** The fade tab and the fade panel's label and buttons. */
    @JvmField val firstRow: View,
    @JvmField val labelOne: View,
    @JvmField val rangeSlider: View,
    @JvmField val fadeInButton: View,
    @JvmField val fadeOutButton: View,
    /** The volume tab, the volume panel and its bar. */
    @JvmField val editToggle: View,
    @JvmField val trailingView: View,
    @JvmField val secondView: BoostVolumeSeekBar,
    @JvmField val volumeText: TextView,
    @JvmField val volumeDown: View,
    @JvmField val volumeUp: View,
    /** The watermark of a cut video, tapped to remove it. */
    @JvmField val bottomGroup: View,
    /** The de-noise toggle and the save button, which a running de-noise export disables. */
    @JvmField val dividerOne: View,
    @JvmField val topGroup: View,
    @JvmField val backButton: View,
    @JvmField val titleText: TextView,
    /** The export progress overlay and its ring and text. */
    @JvmField val labelFour: View,
    @JvmField val progressLayout: ProgressLayout,
    @JvmField val cancelButton: View,
) : ViewBinding {
    @JvmField val labelTwo: CustomVideoView = videoView
    @JvmField val seekSlider: MultiSlider = progressBar

    class ProgressLayout(@JvmField val progressView: CircularProgressView, @JvmField val progressText: TextView)

    override fun getRoot(): View = rootLayout

    companion object {
        @JvmStatic
        fun bind(root: View): AudioExtractorBinding {
            // Same failure a generated view binding reports when a required child view is absent.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return AudioExtractorBinding(
                root as ConstraintLayout,
                find(R.id.extractorVideoView),
                find(R.id.videoPlaceholder),
                find(R.id.extractorPlayButton),
                find(R.id.trim_slider_layout),
                find(R.id.thumbnailStrip),
                find(R.id.range_seekbar),
                find(R.id.video_progress_slider),
                find(R.id.right_range_slider),
                find(R.id.textView_currentTime),
                find(R.id.startTimeText),
                find(R.id.endTimeText),
                find(R.id.fadeTab),
                find(R.id.tv_guide),
                find(R.id.fadeButtons),
                find(R.id.fadeInButton),
                find(R.id.fadeOutButton),
                find(R.id.volumeTab),
                find(R.id.volume_slider_layout),
                find(R.id.extractorVolumeBar),
                find(R.id.extractorVolumeText),
                find(R.id.volumeDown),
                find(R.id.volumeUp),
                find(R.id.bottom_container),
                find(R.id.denoiseButton),
                find(R.id.extractorSaveButton),
                find(R.id.extractorBackButton),
                find(R.id.extractorTitle),
                find(R.id.upper_view_of_guide_view),
                ProgressLayout(find(R.id.extractorProgress), find(R.id.extractorProgressText)),
                find(R.id.extractorCancelButton),
            )
        }
    }
}
