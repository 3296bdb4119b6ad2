// SCAFFOLD: stands for app.exposure.TrimEditorHost, the missing host of the AI editor's fragments (UiUpdateTask kind 6).
package app.exposure

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

class TrimEditorHost(val activity: VideoTrimWithAiActivity)
