package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.AspectRatioFrameLayout
import android.view.TextureView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView

/**
 * The views of layout `activity_video_player` (the add-music editor) that VideoPlayerActivity and its helpers
 * bind; the field names are the ones they use.
 */
class ActivityVideoPlayerBinding(
    private val rootView: ConstraintLayout,
    /** [editor_top_panel]: back and save; slides up while a recording runs. */
    @JvmField val topPanel: View,
    @JvmField val backButton: View,
    @JvmField val saveButton: View,
    /** [editor_canvas]: the video framed at the canvas's aspect ratio. */
    @JvmField val canvasFrame: AspectRatioFrameLayout,
    /** [editor_video]: the picked video, drawn by the GL engine onto its surface. */
    @JvmField val playerView: TextureView,
    @JvmField val playIcon: ImageView,
    @JvmField val watermarkLayout: View,
    @JvmField val watermarkButton: View,
    /** [editor_time]: position / length. */
    @JvmField val timeText: TextView,
    /** [editor_timeline_layout]: the timeline with its playhead. */
    @JvmField val timelineLayout: View,
    @JvmField val timelineScrollView: KGSHorizontalScrollView,
    /** [editor_tracks]: the session's music tracks on the timeline. */
    @JvmField val trackList: RecyclerView,
    @JvmField val timeIndicator: View,
    /** [editor_bottom_panel]: filter, canvas, add music and record; slides down while a recording runs. */
    @JvmField val bottomPanel: View,
    @JvmField val filterButton: View,
    @JvmField val canvasButton: View,
    @JvmField val addMusicButton: View,
    @JvmField val recordButton: View,
    /** [editor_tools]: the video tools (the cover). */
    @JvmField val toolsButton: View,
    /** [btn_edit_video]: the session's video in the video editor. */
    @JvmField val editVideoButton: View,
    /** [editor_tool_bar]: a video tool's bar in place of the top bar, with its apply button. */
    @JvmField val toolBar: View,
    @JvmField val toolApplyButton: View,
    /** [editor_tool_panel]: holds the filter and canvas panels. */
    @JvmField val toolPanel: View,
    @JvmField val touchOverlay: View,
    /** [editor_touch_blocker]: takes every touch while it shows. */
    @JvmField val touchBlocker: View,
) : ViewBinding {
    /** The overlay on the video (its watermark), hidden while the colour picker shows. */
    val overlayView: View get() = watermarkLayout

    /** The bars the video tools panel hides while it shows: the top bar, the time, the bottom bar. */
    val editorActions: View get() = topPanel
    val playerToolbar: View get() = timeText
    val bottomTools: View get() = bottomPanel

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityVideoPlayerBinding {
            val root = inflater.inflate(R.layout.activity_video_player, null, false) as ConstraintLayout
            return ActivityVideoPlayerBinding(
                root,
                root.findViewById(R.id.editor_top_panel),
                root.findViewById(R.id.editor_back),
                root.findViewById(R.id.editor_save),
                root.findViewById(R.id.editor_canvas),
                root.findViewById(R.id.editor_video),
                root.findViewById(R.id.editor_play_icon),
                root.findViewById(R.id.editor_watermark_layout),
                root.findViewById(R.id.editor_watermark_button),
                root.findViewById(R.id.editor_time),
                root.findViewById(R.id.editor_timeline_layout),
                root.findViewById(R.id.editor_timeline_scroll),
                root.findViewById(R.id.editor_tracks),
                root.findViewById(R.id.editor_time),
                root.findViewById(R.id.editor_bottom_panel),
                root.findViewById(R.id.editor_filter),
                root.findViewById(R.id.editor_canvas_button),
                root.findViewById(R.id.editor_add_music),
                root.findViewById(R.id.editor_record),
                root.findViewById(R.id.editor_tools),
                root.findViewById(R.id.btn_edit_video),
                root.findViewById(R.id.editor_tool_bar),
                root.findViewById(R.id.editor_tool_apply),
                root.findViewById(R.id.editor_tool_panel),
                root.findViewById(R.id.editor_touch_overlay),
                root.findViewById(R.id.editor_touch_blocker),
            )
        }
    }
}
