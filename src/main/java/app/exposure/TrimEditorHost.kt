package app.exposure

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** The AI editor as its panels (trim, audio, effect strip) call back to it: the screen they act on. */
class TrimEditorHost(@JvmField val activity: VideoTrimWithAiActivity)
