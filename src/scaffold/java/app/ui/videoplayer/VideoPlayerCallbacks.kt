// SCAFFOLD: stands for src/main/java/app/ui/videoplayer/VideoPlayerCallbacks.kt while the editor (VideoPlayerActivity)
// is not written; the member DispatchRunnable (kind 16, the editor's recording start) reads.
package app.ui.videoplayer

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity

class VideoPlayerCallbacks(@JvmField val activity: VideoPlayerActivity)
