package app.tracks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.videoplayer.DelayedAction
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import java.util.Locale

/**
 * The add-music editor's track list: a row per music track of the session, that is AppState's clips from
 * audioMode on (the video's own sound, kept as the first clips, has no row), with its name and length; a tap
 * opens the track's trimmer. While a recording runs ([recording]), a last row stands for it, started at
 * [recordPosition] (µs of the video).
 */
class TrackAdapter(private val activity: VideoPlayerActivity) : RecyclerView.Adapter<TrackAdapter.Holder>() {
    @JvmField var recordPosition = 0L
    @JvmField var recording = false

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.track_name)
        val duration: TextView = view.findViewById(R.id.track_duration)
    }

    override fun getItemCount(): Int {
        val state = AppState.instance
        return state.getClipCount() - state.audioMode + if (recording) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_editor_track, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val state = AppState.instance
        val index = position + state.audioMode
        if (index >= state.getClipCount()) {
            holder.name.setText(R.string.editor_recording)
            holder.duration.text = formatTime(recordPosition)
            holder.itemView.setOnClickListener(null)
            return
        }
        val clip = state.getClip(index)
        holder.name.text = clip.name
        holder.duration.text = formatTime(clip.endUs - clip.startUs)
        holder.itemView.isEnabled = !activity.stopped && !activity.recordPending
        holder.itemView.setOnClickListener { openTrim(holder.bindingAdapterPosition + AppState.instance.audioMode) }
    }

    /**
     * Opens the trimmer of clip [index]: the players are released first and the trimmer opens 100 ms later,
     * with the position to come back to.
     */
    fun openTrim(index: Int) {
        if (activity.stopped || activity.recordPending || AppState.instance.getClip(index) == null) return
        // FLAG_NOT_TOUCHABLE until the trimmer opens, so no second tap starts a second one.
        activity.window.addFlags(16)
        val savedPosition = activity.currentPosition()
        activity.releasePlayers(true)
        activity.handler.postDelayed(DelayedAction(activity, index, 0, savedPosition), 100L)
    }

    companion object {
        /** "mm:ss" of [us] microseconds. */
        @JvmStatic
        fun formatTime(us: Long): String {
            val seconds = us / 1_000_000
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
