// SCAFFOLD: stands for the missing app.exposure.DelayedAction (the AI editor's delayed steps) while the AI editor
// (VideoTrimWithAiActivity) stays out of the build; the member DispatchRunnable (kinds 21 to 23) reads.
package app.exposure

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

class DelayedAction(@JvmField val activity: VideoTrimWithAiActivity)
