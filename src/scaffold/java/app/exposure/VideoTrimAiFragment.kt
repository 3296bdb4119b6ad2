// SCAFFOLD: stands for src/main/java/app/exposure/VideoTrimAiFragment.java while the AI editor (VideoTrimWithAiActivity)
// stays out of the build; DispatchRunnable (kind 20) reaches its activity.
package app.exposure

import androidx.fragment.app.Fragment

class VideoTrimAiFragment : Fragment()
