package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R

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
    /** [editor_video]: the picked video. */
    @JvmField val playerView: PlayerView,
    @JvmField val playIcon: ImageView,
    /** [editor_time]: position / length. */
    @JvmField val timeText: TextView,
    /** [editor_tracks]: the session's music tracks. */
    @JvmField val trackList: RecyclerView,
    /** [editor_bottom_panel]: add music and record; slides down while a recording runs. */
    @JvmField val bottomPanel: View,
    @JvmField val addMusicButton: View,
    @JvmField val recordButton: View,
    @JvmField val toolPanel: View,
    @JvmField val touchOverlay: View,
    /** [editor_touch_blocker]: takes every touch while it shows. */
    @JvmField val touchBlocker: View,
) : ViewBinding {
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
                root.findViewById(R.id.editor_video),
                root.findViewById(R.id.editor_play_icon),
                root.findViewById(R.id.editor_time),
                root.findViewById(R.id.editor_tracks),
                root.findViewById(R.id.editor_bottom_panel),
                root.findViewById(R.id.editor_add_music),
                root.findViewById(R.id.editor_record),
                root.findViewById(R.id.editor_tool_panel),
                root.findViewById(R.id.editor_touch_overlay),
                root.findViewById(R.id.editor_touch_blocker),
            )
        }
    }
}
