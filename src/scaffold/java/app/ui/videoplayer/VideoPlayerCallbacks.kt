// SCAFFOLD: stands for src/main/java/app/ui/videoplayer/VideoPlayerCallbacks.kt (the editor's leave prompt, whose
// PromptCallbacks, filter and timeline members are missing); the member DispatchRunnable (kind 16, the editor's
// recording start, not reached while the recorder is missing) reads.
package app.ui.videoplayer

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity

class VideoPlayerCallbacks(@JvmField val activity: VideoPlayerActivity)
