package app.exposure

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** The AI editor as the audio panel's fade toggles reach it (its hostState; the activity hands in PremiumDialogCallback). */
open class FragmentHost(@JvmField val activity: VideoTrimWithAiActivity)
