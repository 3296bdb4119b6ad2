// SCAFFOLD: stands for the missing app.tracks.TrackAdapter (the editor's track list) while the editor
// (VideoPlayerActivity) is not written; the members DispatchRunnable (kind 16) uses.
package app.tracks

import androidx.recyclerview.widget.RecyclerView

abstract class TrackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var recordPosition = 0
    @JvmField var recording = false
}
