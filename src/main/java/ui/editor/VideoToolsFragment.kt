/*
 * Hosts the video tools panel: a tab bar, a horizontal scroll strip and a reel list built by
 * ReelController. Scrolling the strip becomes a playback time that VideoPlayerActivity stores and,
 * while seeking, previews. A touch pauses playback and going idle stops it. The image tab runs a
 * two-step flow, picker then UCrop, through the two launchers registered here. player, source and
 * reelInfo are read in onViewCreated, so values set after that do not set the crop canvas or build
 * the reel adapter.
 */
package ui.editor

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.tabs.TabLayout
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView
import com.cyvitix.addmusictovideos.widget.ScrollViewListener
import app.reel.ReelController
import app.videoframes.VideoDecodeSession
import app.holder.MultiRoleHolder
import app.videoframes.ReelRegistry
import kgs.com.videoreel.models.ReelVideoInfo
import app.common.ScreenUtils

class VideoToolsFragment : Fragment(), ScrollViewListener {

    /**
     * Assigned in onCreateView. Its secondary is the scroll strip, tertiary the tab bar and
     * quaternary the reel RecyclerView.
     */
    lateinit var binding: MultiRoleHolder
    var leftPadding = 0
    var rightPadding = 0
    var videoPath: String? = null
    var reelInfo: ReelVideoInfo? = null
    var source: VideoDecodeSession? = null
    /**
     * Every use casts this to VideoPlayerActivity.
     */
    var player: PlayerHost? = null

    /**
     * Both launchers are registered as field initializers, before the fragment is created, as the
     * Activity Result API requires. Kind 0 handles the picked image and kind 1 the crop result.
     */
    val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia(), MediaPickResultListener<Uri?>(this, 0))

    val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MediaPickResultListener<ActivityResult>(this, 1))
    /**
     * Main-looper handler for the delayed seek in onViewCreated.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The duration reported to the scroll view listener is always zero.
     */
    override fun getDuration(): Long = 0L

    override fun onScrollPrepare() {
    }


    override fun onScaleBegin() {
    }

    override fun onScaleUpdate() {
    }

    override fun onGestureEnd() {
    }

    override fun onScrollProgress() {
        val p = player
        if (p != null) {
            val scrollX = (binding.secondary as KGSHorizontalScrollView).scrollX
            val activity = p as VideoPlayerActivity
            // Scroll pixels are converted to milliseconds and then to microseconds, so 2.5 s becomes
            // 2500000.
            val time = utils.EditorUtils.pixelsToMillis(scrollX) * 1000L
            activity.playbackPosition = time
            // playbackPosition follows every scroll, but the preview frame and time labels change
            // only while the activity is seeking.
            if (activity.seeking) {
                activity.seekPreview(time)
                activity.updateTimeLabels(time)
            }
        }
    }

    override fun onTouchDown() {
        player?.let { (it as VideoPlayerActivity).pausePlayback() }
    }

    override fun onIdle() {
        player?.let { (it as VideoPlayerActivity).stopPlayback() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_video_tools, container, false)
        // id of the view checked last, reported if it is missing
        var missingId = R.id.bottomScrollView
        // Required views are checked in order, and missingId is moved forward before each check,
        // so the exception names the first view not found.
        val secondary = ViewBindings.findChildViewById<KGSHorizontalScrollView?>(view, R.id.bottomScrollView)
        if (secondary != null) {
            missingId = R.id.tertiary
            if (ViewBindings.findChildViewById<CardView?>(view, R.id.tertiary) != null) {
                missingId = R.id.quaternary
                val tabLayout = ViewBindings.findChildViewById<TabLayout?>(view, R.id.quaternary)
                if (tabLayout != null) {
                    missingId = R.id.quinary
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView?>(view, R.id.quinary)
                    if (recyclerView != null) {
                        missingId = R.id.sentinary
                        if (ViewBindings.findChildViewById<ConstraintLayout?>(view, R.id.sentinary) != null) {
                            binding = MultiRoleHolder(
                                view as ConstraintLayout,
                                secondary,
                                tabLayout,
                                recyclerView,
                                15
                            )
                            // Returns the root, which is the inflated layout itself.
                            return binding.primary as ConstraintLayout
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroy() {
        // Passing null removes all pending callbacks, including the delayed seek, so it cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.binding.tertiary as TabLayout).addOnTabSelectedListener(TabSelectionListener(this))
        // Starts with the crop canvas on, the same state that selecting any tab other than 1 sets.
        player?.let { (it as VideoPlayerActivity).useCropCanvas = true }
        (binding.secondary as KGSHorizontalScrollView).setScrollViewListener(this)
        // Integer halves that always add up to the full width, so a 1081-pixel screen gives 540 on
        // the left and 541 on the right.
        leftPadding = ScreenUtils.getScreenWidth(requireActivity()) / 2
        rightPadding = ScreenUtils.getScreenWidth(requireActivity()) - leftPadding
        val controller = ReelController(binding.quaternary as RecyclerView, leftPadding, rightPadding, requireContext(), false, false, true)
        // The adapter is built only when reelInfo, source and at least one registered video all
        // exist, and source becomes the controller's player.
        if (reelInfo != null) {
            val pd = source
            if (pd != null) {
                val videos = ReelRegistry.videos
                if (videos.isNotEmpty()) {
                    val info = videos[0] as ReelVideoInfo
                    controller.player = pd
                    if (controller.recyclerView != null) {
                        controller.createAdapter()
                    }
                }
            }
        }
        // DispatchRunnable kind 5, run here: the preview back to the start after 300 ms on the main looper.
        handler.postDelayed({ (player as VideoPlayerActivity?)?.seekPreview(0L) }, 300L)
    }
}
