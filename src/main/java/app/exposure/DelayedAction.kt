package app.exposure

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** A step of the AI editor ([activity]) run after a delay: hiding its loading overlay once its work is done. */
class DelayedAction(@JvmField val activity: VideoTrimWithAiActivity)
