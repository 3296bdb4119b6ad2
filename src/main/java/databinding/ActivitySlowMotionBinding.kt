/*
 * Inflates the slow-motion editor's layout and holds its views, one field per id, for the screen
 * to use. The companion's inflate builds the layout with no parent and looks up each id under the
 * root. It then passes the views to the constructor in parameter order, so the fields are fixed
 * once the binding exists. getRoot hands back the inflated root for the caller to attach.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R

/** The views of layout `activity_slow_motion` (the slow-motion editor) that SlowMotionActivity binds. */
class ActivitySlowMotionBinding(
    private val rootView: LinearLayout,
    @JvmField val topBar: LinearLayout,
    @JvmField val backBtn: ImageView,
    /** [slow_motion_pro]: the watermark / pro button. */
    @JvmField val proButton: ImageView,
    @JvmField val saveBtn: TextView,
    /** [player_control_view_1]: the preview surface (a PlayerTextureView). */
    @JvmField val playerControlView1: View,
    @JvmField val playIcon: ImageView,
    @JvmField val loadingProgress: View,
    @JvmField val currentTimeText: TextView,
    @JvmField val timeDivider: TextView,
    @JvmField val totalDurationText: View,
    @JvmField val timelineContainer: FrameLayout,
    /** [slow_motion_timeline_scroll]: a KGSHorizontalScrollView. */
    @JvmField val timelineScrollView: View,
    /** [slow_motion_reel]: the thumbnail reel's RecyclerView. */
    @JvmField val recyclerView: View,
    @JvmField val ruler: View,
    @JvmField val slowMotionToggleBtn: ImageView,
    @JvmField val splitHint: TextView,
    @JvmField val speedLayout: LinearLayout,
    /** [slow_motion_speed_bar]: an IndicatorSeekBar. */
    @JvmField val speedSeekBar: View,
    @JvmField val volumeLayout: LinearLayout,
    @JvmField val volumeMinIcon: View,
    /** [slow_motion_volume_bar]: a BoostVolumeSeekBar. */
    @JvmField val volumeSeekBar: View,
    @JvmField val volumeMaxIcon: View,
    @JvmField val volumeText: View,
    @JvmField val bottomBar: LinearLayout,
    @JvmField val speedTab: TextView,
    @JvmField val volumeTab: TextView,
) : ViewBinding {
    /**
     * Narrows ViewBinding's return type to the layout's root class, so callers get the
     * LinearLayout without a cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Lets Java callers write ActivitySlowMotionBinding.inflate without going through
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySlowMotionBinding {
            // A null parent with attachToRoot false returns the inflated tree unattached, leaving
            // the caller to add it; the cast fails at once if the layout's root is not a
            // LinearLayout.
            val root = inflater.inflate(R.layout.activity_slow_motion, null, false) as LinearLayout
            // Arguments reach the constructor by position alone, and many fields are plain View,
            // so swapping two of those lookups still compiles but binds the wrong view. Typed
            // fields such as the ImageView and TextView ones take findViewById's result as that
            // class, so the view under each id must be of it. The layout must also hold every id,
            // since no field is nullable.
            return ActivitySlowMotionBinding(
                root,
                root.findViewById(R.id.slow_motion_top_bar),
                root.findViewById(R.id.backBtn),
                root.findViewById(R.id.slow_motion_pro),
                root.findViewById(R.id.saveBtn),
                root.findViewById(R.id.player_control_view_1),
                root.findViewById(R.id.slow_motion_play_icon),
                root.findViewById(R.id.slow_motion_loading),
                root.findViewById(R.id.slow_motion_current_time),
                root.findViewById(R.id.slow_motion_time_divider),
                root.findViewById(R.id.slow_motion_total_time),
                root.findViewById(R.id.slow_motion_timeline_container),
                root.findViewById(R.id.slow_motion_timeline_scroll),
                root.findViewById(R.id.slow_motion_reel),
                root.findViewById(R.id.slow_motion_ruler),
                root.findViewById(R.id.slowMotionToggleBtn),
                root.findViewById(R.id.slow_motion_split_hint),
                root.findViewById(R.id.slow_motion_speed_layout),
                root.findViewById(R.id.slow_motion_speed_bar),
                root.findViewById(R.id.slow_motion_volume_layout),
                root.findViewById(R.id.slow_motion_volume_min),
                root.findViewById(R.id.slow_motion_volume_bar),
                root.findViewById(R.id.slow_motion_volume_max),
                root.findViewById(R.id.slow_motion_volume_text),
                root.findViewById(R.id.slow_motion_bottom_bar),
                root.findViewById(R.id.slow_motion_speed_tab),
                root.findViewById(R.id.slow_motion_volume_tab),
            )
        }
    }
}
